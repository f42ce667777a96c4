/*
 * Stateless helpers that read Wi‑Fi state through the application's shared instance and system
 * services. formatSSID strips the quotes the system puts around SSIDs, and the other lookups pass
 * every SSID through it so that quoted and bare names compare equal. getWifiSSID combines
 * WifiManager connection info with getConnectedWifiNetInfo, and getWifiConfigBySsid searches saved
 * networks. Both swallow exceptions and answer with an empty string or null instead of throwing.
 */
package com.xy.tool.sunny.ui.connect.wificore

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.xy.tool.sunny.app.QstqMyApplication

object DSWfUtil {
    /**
     * 格式化ssid
     * @param ssid wifi名称
     * @return 处理后的wifi名称
     */
    fun formatSSID(ssid: String?): String {
        var ssid = ssid
        // Null becomes empty, so the result is never null. "\"Home\"" loses its outer quotes to
        // give Home, while an unquoted Home passes through unchanged.
        if (null == ssid) ssid = ""
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length - 1)
        }
        return ssid
    }

    /**
     * 获取连接的wifi信息
     * @return wifi连接状态信息
     */
    fun getConnectedWifiNetInfo(): NetworkInfo? {
        // Before Lollipop the single Wi‑Fi NetworkInfo is queried by type; later versions walk
        // every network and return the first Wi‑Fi one that is CONNECTED. Either way, a Wi‑Fi
        // network that exists but is not CONNECTED, such as one still connecting, gives null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val cm = QstqMyApplication.sharedInstance
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifiNet = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) ?: return null
            if (wifiNet.detailedState == NetworkInfo.DetailedState.CONNECTED) {
                return wifiNet
            }
        } else {
            val cm = QstqMyApplication.sharedInstance
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val nets = cm.allNetworks
            for (net in nets) {
                val info = cm.getNetworkInfo(net)
                if (info == null || info.type != ConnectivityManager.TYPE_WIFI) {
                    continue
                }
                if (info.detailedState == NetworkInfo.DetailedState.CONNECTED) {
                    return info
                }
            }
        }
        return null
    }


    /**
     * 根据ssid查找已保存的wifi配置信息
     * @param ssid wifi名称
     * @return wifi配置信息
     */
    fun getWifiConfigBySsid(ssid: String?): WifiConfiguration? {
        val wm = QstqMyApplication.sharedInstance.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Without fine location permission, the saved networks are not queried at all and null
        // comes back.
        if (ContextCompat.checkSelfPermission(
                QstqMyApplication.sharedInstance.applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }
        try {
            val wifiConfigurations = wm.configuredNetworks ?: return null
            for (config in wifiConfigurations) {
                if (config == null || config.SSID == null) {
                    continue
                }
                // Both sides are unquoted first, so a stored "\"Home\"" matches the argument Home,
                // and the first match wins.
                if (formatSSID(ssid) == formatSSID(config.SSID)) {
                    return config
                }
            }
        } catch (ignored: Exception) {

        }

        return null
    }

    /**
     * 获取连接的wifi名称
     * @return wifi名称
     */
    fun getWifiSSID(): String {
        try {
            val wifiManager =
                QstqMyApplication.sharedInstance.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifiManager.connectionInfo
            val wifiNet = getConnectedWifiNetInfo()
            // The SSID from connection info is preferred; the extra info of the connected network
            // is used when that SSID is empty or the system's placeholder (Android 8+ without
            // location), and the placeholder is returned only when there is no extra info either.
            if (info != null && !TextUtils.isEmpty(info.ssid) && info.ssid != WifiManager.UNKNOWN_SSID) {
                return formatSSID(info.ssid)
            } else if (wifiNet != null && !TextUtils.isEmpty(wifiNet.extraInfo)) {
                return formatSSID(wifiNet.extraInfo)
            } else if (info != null && !TextUtils.isEmpty(info.ssid)) {
                return formatSSID(info.ssid)
            }
        } catch (ex: Exception) {
        }

        // Reached when no source yields an SSID or when any step throws.
        return ""
    }

    /**
     * 整形数强制转换为ip字符串
     * @param ipAddress 整形数
     * @return ip字符串
     */
    fun intToIp(ipAddress: Int): String {
        // The lowest byte becomes the first octet, so 0x0101A8C0 yields 192.168.1.1. Masking with
        // 0xFF keeps the top octet in 0..255 even though shr copies the sign bit.
        return (ipAddress and 0xFF).toString() + "." +
                (ipAddress shr 8 and 0xFF) + "." +
                (ipAddress shr 16 and 0xFF) + "." +
                (ipAddress shr 24 and 0xFF)

    }

}
