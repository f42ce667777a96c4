/*
 * Reports whether the device has an active Wi-Fi, cellular or Ethernet network, using the
 * application instance to reach ConnectivityManager. Android M and later check
 * NetworkCapabilities, while older versions check the NetworkInfo type. A missing manager, network
 * or capabilities returns false.
 */
package com.xy.tool.sunny.ui.connect

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.xy.tool.sunny.app.QstqMyApplication

fun isInternetAvailable(): Boolean {
    val connectivityManager = QstqMyApplication.sharedInstance
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Android M (6.0) 及以上版本
        val network = connectivityManager?.activeNetwork ?: return false
        // Only the transport type is checked, so any active Wi-Fi network returns true, even one
        // without an upstream connection.
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } else {
        // Android M 以下版本
        val networkInfo = connectivityManager?.activeNetworkInfo ?: return false
        // Below M, Ethernet and all other network types return false, even when they are
        // connected.
        @Suppress("DEPRECATION")
        (networkInfo.type == ConnectivityManager.TYPE_WIFI ||
                networkInfo.type == ConnectivityManager.TYPE_MOBILE)
    }
}
