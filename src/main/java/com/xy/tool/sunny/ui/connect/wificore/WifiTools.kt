package com.xy.tool.sunny.ui.connect.wificore

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.xy.tool.sunny.app.QstqMyApplication

/**
 * Connects to a network through WifiManager: a saved one by its stored configuration, a new one
 * with a configuration built from its capabilities and password.
 */
@SuppressLint("MissingPermission")
class WifiTools private constructor() {

    /**
     * Looked up anew on every use from the application context.
     */
    private val wifiManager: WifiManager
        get() = QstqMyApplication.sharedInstance.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** A network saved on the phone: connects with its stored configuration. */
    fun connectWifi(ssid: String?, capabilities: String?) {
        // Does nothing when no saved configuration matches the ssid.
        val config = DSWfUtil.getWifiConfigBySsid(ssid) ?: return
        wifiManager.enableNetwork(config.networkId, true)
    }

    /** A new network: saves a configuration with the password, then connects to it. */
    fun connectWifi(ssid: String?, capabilities: String?, password: String) {
        val config = WifiConfiguration()
        // WifiConfiguration expects the SSID in double quotes: abc becomes "abc".
        config.SSID = "\"$ssid\""
        when (capabilityOf(capabilities)) {
            WifiCapability.WIFI_CIPHER_WPA -> {
                // The quoted password is read by the framework as a text passphrase.
                config.preSharedKey = "\"$password\""
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            }
            WifiCapability.WIFI_CIPHER_WEP -> {
                config.wepKeys[0] = "\"$password\""
                config.wepTxKeyIndex = 0
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
            }
            WifiCapability.WIFI_CIPHER_NO_PASS -> config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        }
        // The id from addNetwork goes straight to enableNetwork, and true asks the system to
        // connect to it now.
        wifiManager.enableNetwork(wifiManager.addNetwork(config), true)
    }

    /** Drops the attempt; with [forget] the saved configuration (e.g. a wrong password) goes too. */
    fun unConnectWifi(ssid: String?, capabilities: String?, forget: Boolean) {
        // Does nothing when no saved configuration matches the ssid.
        val config = DSWfUtil.getWifiConfigBySsid(ssid) ?: return
        wifiManager.disableNetwork(config.networkId)
        if (forget) {
            wifiManager.removeNetwork(config.networkId)
        }
    }

    private fun capabilityOf(capabilities: String?): WifiCapability {
        val caps = capabilities?.uppercase() ?: ""
        return when {
            // Checked in order, so capabilities holding both WPA and WEP count as WPA. Null or
            // empty counts as open.
            caps.contains("WPA") -> WifiCapability.WIFI_CIPHER_WPA
            caps.contains("WEP") -> WifiCapability.WIFI_CIPHER_WEP
            else -> WifiCapability.WIFI_CIPHER_NO_PASS
        }
    }

    companion object {
        /**
         * Created eagerly. It holds no state and fetches the manager on each call.
         */
        private val INSTANCE = WifiTools()

        fun getInstance(): WifiTools = INSTANCE
    }
}
