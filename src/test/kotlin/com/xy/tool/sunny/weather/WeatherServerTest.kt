/*
 * Base class for the weather tests. Before each test it starts a BackendServer on a free port,
 * points the app at it through the sunny.api.base system property, and gives the app an active
 * Wi-Fi network. After each test it clears the property and stops the server. served fetches,
 * through RemoteDataSource, the same weather the screens receive, so tests can derive their
 * expected values from it.
 */
package com.xy.tool.sunny.weather

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.repository.remote.RemoteDataSource
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.bean.base.ResultData
import com.xy.tool.sunny.bean.weather.Weather
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.BackendServer

/** Base of the weather tests: the backend stand-in on a free port, a network, and the weather it serves. */
abstract class WeatherServerTest : AppTest() {
    lateinit var server: BackendServer
    val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and baseUrl then reports the one chosen.
        server = BackendServer.start(0, null)
        System.setProperty("sunny.api.base", server.baseUrl())
        // The screens ask ConnectivityManager for a Wi-Fi, cellular or Ethernet network.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Adds Wi-Fi transport to the capabilities of the current active network, so the screens'
        // connectivity check passes.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun tearDown() {
        System.clearProperty("sunny.api.base")
        server.stop()
    }

    /**
     * runBlocking waits for the suspending request. The cast throws ClassCastException when the
     * result is not a Success, which fails the calling test.
     */
    fun served(province: String, city: String, area: String): Weather = runBlocking {
        val result = RemoteDataSource().getWeatherInfo(emptyMap(), mapOf("province" to province, "city" to city, "area" to area))
        (result as ResultData.Success).data!!
    }
}
