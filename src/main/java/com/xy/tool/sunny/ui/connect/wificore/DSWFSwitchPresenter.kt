/*
 * Waits for Wi-Fi to be switched on. Construction registers a receiver for Wi-Fi state changes on
 * the given context. The first ENABLED broadcast calls wifiSwitchOpen and unregisters that
 * receiver.
 */
package com.xy.tool.sunny.ui.connect.wificore

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.util.Log

class DSWFSwitchPresenter(var context: Context? = null, var mInterface: DSWFSwitchInterface? = null) {

    /**
     * Declared above init so its null initializer runs before registerReceiver stores the
     * receiver, because Kotlin runs initializers and init blocks in source order.
     */
    private var mBroadcastReceiver: BroadcastReceiver? = null
    private fun getReceiver(): BroadcastReceiver? {
        if (mBroadcastReceiver == null) {
            synchronized(WiFiStateChangeReceiver::class.java) {
                if (mBroadcastReceiver == null) {
                    mBroadcastReceiver = WiFiStateChangeReceiver()
                }
            }
        }
        return mBroadcastReceiver
    }

    private fun registerReceiver() {
        var mIntentFilter = IntentFilter()
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        context?.registerReceiver(getReceiver(), mIntentFilter)
    }

    fun unRegisterReceiver() {
        // The reference is never cleared. A repeated call, or one made after the receiver has
        // already unregistered itself, throws inside the platform, and the exception is swallowed
        // here.
        if (mBroadcastReceiver != null) {
            try {
                context?.unregisterReceiver(mBroadcastReceiver)
            } catch (e: Exception) {
            }
        }
    }

    init {
        registerReceiver()
    }

    inner class WiFiStateChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra defaults to 0, which is not ENABLED and is therefore ignored.
            val wifiState = intent!!.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            Log.e("wifi change ", "status =$wifiState")

            when (wifiState) {
                WifiManager.WIFI_STATE_ENABLED -> {
                    mInterface?.wifiSwitchOpen()
                    unRegisterReceiver()
                }
            }
        }
    }
}
