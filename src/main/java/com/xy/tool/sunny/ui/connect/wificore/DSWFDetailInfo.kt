/*
 * Builds a DSWfConnectionInfo snapshot from the network info that DSWfUtil reports for the
 * connected Wi-Fi. Only a CONNECTED state fills ssid and the flags. Any other state, including
 * null, gives a disconnected result with no network info.
 */
package com.xy.tool.sunny.ui.connect.wificore

import android.net.NetworkInfo
import android.os.Build

object DSWFDetailInfo {

    fun getCurrentConnectionInfo(): DSWfConnectionInfo {
        val wfConnectionInfo = DSWfConnectionInfo()
        val wifiInfo = DSWfUtil.getConnectedWifiNetInfo()
        if (wifiInfo != null && wifiInfo.detailedState == NetworkInfo.DetailedState.CONNECTED) {
            wfConnectionInfo.isConnected = true
            wfConnectionInfo.detailedState = NetworkInfo.DetailedState.CONNECTED
            wfConnectionInfo.wifiInfo = wifiInfo
            var ssidInfo = DSWfUtil.getWifiSSID()
            if (ssidInfo != null) {
                when {
                    // A placeholder SSID is stored as it is. On Android 8.0 and later with GPS
                    // off, it also sets isGpsDeny, so callers can tell that the missing name comes
                    // with GPS being off.
                    ssidInfo.contains("unknown ssid") -> {
                        wfConnectionInfo.ssid = "unknown ssid"
                        // Gps 定位未打开或 未允許 定位权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            if(!DSGpsUtil.isGpsOpen()){
                                wfConnectionInfo.isGpsDeny = true
                            }
                        }

                    }
                    else -> {
                        wfConnectionInfo.ssid = DSWfUtil.formatSSID(ssidInfo)
                    }
                }
            }else{
                // A null SSID falls back to a fixed display string, so ssid is never left null
                // while connected.
                wfConnectionInfo.ssid = "未知WiFi"
            }
            wfConnectionInfo.isSavePwd = false
        } else {
            wfConnectionInfo.isConnected = false
            wfConnectionInfo.detailedState = NetworkInfo.DetailedState.DISCONNECTED
            wfConnectionInfo.wifiInfo = null
        }


        return wfConnectionInfo

    }

}
