/*
 * Holds connection fields as plain mutable properties, each defaulting to false or null.
 */
package com.xy.tool.sunny.ui.connect.wificore

import android.net.NetworkInfo

/**
 * Snapshot of the current Wi-Fi connection filled by DSWFDetailInfo.
 */
class DSWfConnectionInfo {
    var isConnected: Boolean = false
    var detailedState: NetworkInfo.DetailedState? = null
    var wifiInfo: NetworkInfo? = null
    var ssid: String? = null
    var bssid: String? = null
    var isSavePwd: Boolean = false
    var isGpsDeny: Boolean = false

    /**
     * The output leaves out isSavePwd and isGpsDeny.
     */
    override fun toString(): String {
        val sb = StringBuffer();

        sb.append("isConnected : " + isConnected)
        sb.append(" detailedState : " + detailedState)
        sb.append(" wifiInfo : " + wifiInfo)
        sb.append(" ssid : " + ssid)
        sb.append(" bssid : " + bssid)
        return sb.toString()

    }
}
