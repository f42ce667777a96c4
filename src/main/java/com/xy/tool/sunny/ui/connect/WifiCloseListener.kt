package com.xy.tool.sunny.ui.connect

import android.content.Context
import android.net.wifi.WifiManager
import app.common.core.ui.launcher.ActivityLauncher
import app.common.core.ui.widget.EventDialog.OnEventClickListener

/**
 * Click handler that notifies the fragment, then asks the system to turn Wi-Fi on.
 */
class WifiCloseListener(private val fragment: NewWiFiFragmentDS) : OnEventClickListener {
    override fun onEventClick() {
        ActivityLauncher.runOnActivity(fragment.requireActivity()) {
            fragment.wifiSwitchListener()
            // A detached fragment gives a null context, so the cast and the enable step are
            // skipped.
            val wifiManager = fragment.context?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wifiManager?.let {
                it.isWifiEnabled = true
            }
        }
    }
}
