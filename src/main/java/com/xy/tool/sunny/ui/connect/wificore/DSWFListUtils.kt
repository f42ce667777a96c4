/*
 * Scans nearby Wi-Fi networks and hands them, one entry per SSID, to a DSWFObserver as DSWfInfo
 * items. scanWiFiList stores the observer and checks Wi-Fi state and location access. Only then
 * does it call dealScanResult, which removes duplicate names and has getWifiInfoList rebuild
 * M_DS_WF_LIST. The observer, the WifiManager and the list all stay in this singleton between
 * calls.
 */
package com.xy.tool.sunny.ui.connect.wificore

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.xy.tool.sunny.app.QstqMyApplication
import java.util.Collections

object DSWFListUtils {
    var mDSWFObserver: DSWFObserver? = null

    @SuppressLint("StaticFieldLeak")
    var wifiManager: WifiManager? = null


    private fun dealScanResult() {
        // The results are read right after the scan request, so they are whatever the system last
        // cached, not the outcome of this request.
        wifiManager!!.startScan()
        val sr = noSameName(wifiManager!!.scanResults)   // remove same name

        Log.e("wifi list ", "refresh = $sr")
        // With nothing left after removing duplicates, the observer gets a new empty list and
        // M_DS_WF_LIST keeps its previous contents.
        if (sr.isEmpty()) {
            mDSWFObserver!!.onWiFiListChange(ArrayList())
            return
        }
        getWifiInfoList(sr)
        mDSWFObserver!!.onWiFiListChange(M_DS_WF_LIST)
    }


    /**
     * New entries are collected in a temporary list and swapped into M_DS_WF_LIST only at the end.
     * The observer holds that same instance, so it sees the change.
     */
    private fun getWifiInfoList(list: List<ScanResult>) {
        val tempList = ArrayList<DSWfInfo>()
        val connectedWifiInfo = wifiManager!!.connectionInfo
        for (r in list) {
            var wifiInfo = DSWfInfo()
            wifiInfo.ssid = r.SSID
            wifiInfo.state = "无效字段"
            val capabilities = r.capabilities
            wifiInfo.capabilities = capabilities

            // 获取周围Wifi强度
            var resultLevel = WifiManager.calculateSignalLevel(r.level, 5)
            // calculateSignalLevel maps RSSI to 0..numLevels-1, so level is 0 to 4 here and
            // signalStrength is 0 to 99 below.
            wifiInfo.level = resultLevel

            // 获取周围Wifi强度
            var resultSignalStrength = WifiManager.calculateSignalLevel(r.level, 100)
            wifiInfo.signalStrength = resultSignalStrength

            // 获取频率
            var frequency = r.frequency
            wifiInfo.frequency = frequency

            // 获取 infoList 原始数据
            wifiInfo.scanResult = r

            var stringBuilder = StringBuilder()
            // WPA is tested first, so capabilities such as [WPA2-PSK-CCMP] are labelled WPA/WPA2.
            // A string with neither WPA nor WEP counts as open.
            if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                //  需要密码的WIFI
                wifiInfo.availableInfo = "需要密码的WIFI"
                stringBuilder.append("WPA/WPA2")
            } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                //  需要密码的WIFI
                wifiInfo.availableInfo = "需要密码的WIFI"
                stringBuilder.append("WEP")
            } else {
                //  无需密码的WIFI
                wifiInfo.availableInfo = "无需密码的WIFI"
                stringBuilder.append("开放WIFI")
            }
            wifiInfo.isAvailable = true
            wifiInfo.wifiInfo = stringBuilder.toString()

            tempList.add(wifiInfo)

            // 此上是Wifi所有信息
            // ----------------------------------
            // 此下是与连接WiFi相关 ----------------------

            if (connectedWifiInfo != null && r.SSID == DSWfUtil.formatSSID(connectedWifiInfo.ssid)) {
                // Only the SSID that matches the current connection is marked connected, and only
                // once the supplicant has reached COMPLETED. An association still in progress
                // stays false.
                when (connectedWifiInfo.supplicantState) {
                    SupplicantState.COMPLETED -> {
                        wifiInfo.isConnected = true
                    }
                    else -> {
                        wifiInfo.isConnected = false
                    }
                }
            } else {
                wifiInfo.isConnected = false
            }

            wifiInfo.mac = r.BSSID

            // The sort uses DSWfInfo's own ordering and runs after every add, so tempList is
            // sorted when the loop ends.
            Collections.sort(tempList)
        }
        M_DS_WF_LIST.clear()
        M_DS_WF_LIST.addAll(tempList)
    }


    private fun isPermissionGranted(permission: String) = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        true
    } else {
        ContextCompat.checkSelfPermission(QstqMyApplication.sharedInstance, permission) == PackageManager.PERMISSION_GRANTED
    }


    fun containName(sr: List<ScanResult>, name: String): Boolean {
        for (result in sr) {
            if (!TextUtils.isEmpty(result.SSID) && result.SSID == name) return true
        }
        return false
    }

    /**
     * Every permission must be granted. An empty argument list returns true, and a null entry
     * throws.
     */
    fun isGranted(vararg permissions: String?) = permissions.all { isPermissionGranted(it!!) }


    /**
     * Keeps the first result for each non-empty SSID, in scan order; for example, A, empty, A, B
     * gives A, B.
     */
    fun noSameName(oldSr: List<ScanResult>): List<ScanResult> {
        val newSr = ArrayList<ScanResult>()
        for (result in oldSr) {
            if (!TextUtils.isEmpty(result.SSID) && !containName(newSr, result.SSID)) newSr.add(result)
        }
        return newSr
    }

    fun scanWiFiList(context: Context, observer: DSWFObserver) {
        mDSWFObserver = observer
        if (wifiManager == null) {
            wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        }

        if (wifiManager!!.isWifiEnabled) {
            mDSWFObserver!!.onWifiStateChange(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isGranted(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // The GPS check applies only while the list is still empty. Once a scan has
                    // filled the list, later refreshes go ahead even with GPS off.
                    if (M_DS_WF_LIST.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Wifi 列表为空  且 Android版本 >=8.0
                        if (!DSGpsUtil.isGpsOpen()) {
                            // Gps 定位未打开
                            mDSWFObserver!!.onGpsPermissionDeny()
                        } else {
                            // Gps 定位已打开
                            dealScanResult()
                        }
                    } else {
                        dealScanResult()
                    }
                } else {
                    // 定位权限未獲取
                    mDSWFObserver!!.onLocationPermissionDeny()
                }
            } else {
                dealScanResult()
            }
        } else {
            observer.onWifiStateChange(false)
        }
    }

    val M_DS_WF_LIST = ArrayList<DSWfInfo>()

}
