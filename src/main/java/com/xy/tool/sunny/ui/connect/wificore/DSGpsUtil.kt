package com.xy.tool.sunny.ui.connect.wificore

import android.content.Context
import android.location.LocationManager
import com.xy.tool.sunny.app.QstqMyApplication

object DSGpsUtil {
    /** Scanning for wifi needs location on (Android 8.0 and later). */
    fun isGpsOpen(): Boolean {
        val manager = QstqMyApplication.sharedInstance.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts, so network location alone reads as off.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
