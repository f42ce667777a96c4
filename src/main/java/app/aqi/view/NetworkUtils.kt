/*
 * Wraps suspend API calls so that a thrown exception comes back as a ResultData.Error value
 * instead of propagating. It also checks whether the app-wide context's active network carries
 * Wi-Fi, cellular or Ethernet traffic, using NetworkCapabilities from Android M and the older
 * NetworkInfo types below it.
 */
package app.aqi.view

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

import com.talrevo.base.ybase.YBastApp
import com.xy.tool.sunny.bean.base.ResultData

suspend fun <T> safeApiCall(block: suspend () -> ResultData<T>): ResultData<T> {
    return try {
        block.invoke()
    } catch (e: Exception) {
        // Only Exception subclasses are caught, and the Error keeps the original exception, so
        // callers branch on the result type instead of writing their own try/catch.
        ResultData.Error(e)
    }
}

/**
 * 判断网络状态
 */
fun isNetworkConnected(): Boolean {

    val connectManager: ConnectivityManager? =
        YBastApp.getAppContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // This stays null when the connectivity service is unavailable, and that case falls
        // through to return false.
        var networkCapabilities: NetworkCapabilities? = null
        if (connectManager != null) {
            val activeNetwork: Network? = connectManager.activeNetwork
            networkCapabilities = connectManager.getNetworkCapabilities(activeNetwork)
        }
        // A network whose only transports are other kinds gives false.
        if (networkCapabilities != null && (networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            ) || networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            ) || networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_ETHERNET
            ))
        ) {
            return true
        }
    } else {
        if (connectManager != null) {
            // Below M only Wi-Fi and mobile types count, so an Ethernet-only connection gives
            // false on this path.
            val networkInfo = connectManager.activeNetworkInfo
            if (networkInfo != null) {
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    return true
                }
            }
        }
    }
    return false
}
