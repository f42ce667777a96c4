package com.xy.tool.sunny.ui.connect.wificore

/**
 * What a wifi scan reports back to the tab (see DSWFListUtils.scanWiFiList).
 */
interface DSWFObserver {
    fun onWifiStateChange(open: Boolean)

    /**
     * The list is nullable, so handle null as well as an empty list.
     */
    fun onWiFiListChange(wifiList: MutableList<DSWfInfo>?)

    fun onGpsStateChange(open: Boolean)

    fun onLocationPermissionDeny()

    fun onGpsPermissionDeny()
}
