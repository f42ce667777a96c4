/*
 * Handles a tap on one Wi-Fi list row as a function object called with no arguments. It reads the
 * DSWfInfo at position, stores it in fragment.currClickInfo and calls registerReceiver. It then
 * takes one of three branches. A connected network opens a disconnect dialog that leads to the
 * system Wi-Fi settings. A network whose SSID matches a saved configuration connects with no
 * password. Any other network opens a dialog that asks for a password. Both connect paths call
 * fragment.loading() before connectWifi.
 */
package com.xy.tool.sunny.ui.connect

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.xy.tool.sunny.ui.connect.wificore.DSWfInfo
import com.xy.tool.sunny.ui.connect.wificore.WifiTools

class WifiItemClickAction(
    private val fragment: NewWiFiFragmentDS,
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int
) : () -> Unit {
    override fun invoke() {

        // The cast needs the adapter to hold DSWfInfo items and position to be within the data
        // range.
        val dsWfInfo = adapter.data[position] as DSWfInfo

        fragment.currClickInfo = dsWfInfo

        fragment.registerReceiver()

        if (dsWfInfo.isConnected) {
            val disconnectWifiDialog = DSWFDisconnectDialog(fragment.requireActivity())
            disconnectWifiDialog.setOnSelectButtonListener(object :
                DSWFDisconnectDialog.OnSelectButtonListener {
                override fun sure() {
                    // Nothing is disconnected here. Confirming only opens the system Wi-Fi
                    // settings screen.
                    val i = Intent("android.settings.WIFI_SETTINGS")
                    fragment.startActivity(i)
                }
            })
            disconnectWifiDialog.show()
            return
        }

        val localWifiManager =
            fragment.requireActivity().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // 判断是否已经保存过
        var isSaved = false
        // A null configuredNetworks counts as having no saved networks, which leads to the
        // password dialog.
        for (wifiConfig in localWifiManager.configuredNetworks ?: emptyList()) {
            // Saved SSIDs are stored in quotes, so a stored "Home" in quotes becomes Home before
            // it is compared with the scan SSID.
            if (wifiConfig.SSID.replace("\"", "") == dsWfInfo.ssid) {
                isSaved = true
                fragment.loading()
                WifiTools.getInstance().connectWifi(dsWfInfo.ssid, dsWfInfo.capabilities)
                // The loop stops at the first match, so connectWifi is called only once.
                break
            }
        }

        // 没保存过则输入密码，然后保存
        if (!isSaved) {
            // A null SSID is shown as an empty string in the password dialog.
            val connectWifiDialog = DSWFConnectDialog(fragment.requireActivity(), dsWfInfo.ssid ?: "")
            connectWifiDialog.setOnSelectButtonListener(object :
                DSWFConnectDialog.OnSelectButtonListener {
                override fun sure(password: String) {
                    fragment.loading()
                    WifiTools.getInstance().connectWifi(dsWfInfo.ssid, dsWfInfo.capabilities, password)
                }
            })
            connectWifiDialog.show()
        }
    }
}
