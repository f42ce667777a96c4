/*
 * Turns Wi-Fi on when a button is clicked. Inside the callback passed to loadInterAd, it first
 * calls the fragment's wifiSwitchListener and then asks WifiManager to enable Wi-Fi.
 */
package com.xy.tool.sunny.ui.connect

import android.content.Context
import android.net.wifi.WifiManager
import app.aqi.view.ClickBinder.OnEventClickListener
import app.common.loadInterAd

class WifiOpen2ClickListener(private val fragment: NewWiFiFragmentDS) : OnEventClickListener {
    override fun onEventClick() {
        fragment.requireActivity().loadInterAd {
            fragment.wifiSwitchListener()
            // A detached fragment or a missing service gives null, and the enable step is then
            // skipped.
            val wifiManager = fragment.context?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wifiManager?.let {
                it.isWifiEnabled = true
            }
        }
    }
}
