package com.xy.tool.sunny.weather

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.aqi.view.AdressManagerUtils
import app.aqi.view.KeyValueStore
import app.repository.remote.RemoteDataSource
import app.ui.dialog.WeatherIndexDialog
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.CityBean
import com.xy.tool.sunny.bean.base.ResultData
import com.xy.tool.sunny.bean.weather.Weather
import com.xy.tool.sunny.ui.air.AQIIndexQstqActivity
import com.xy.tool.sunny.ui.air.AirQualityDetailQstqActivity
import com.xy.tool.sunny.ui.home.Day15QstqActivity
import com.xy.tool.sunny.ui.home.HomeCityWeatherQstqFragment
import com.xy.tool.sunny.ui.home.HomeQstqFragment
import com.xy.tool.sunny.ui.home.RainDetailQstqActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import standin.BackendServer
import java.time.Duration

/** The weather jobs through the app's own screens against the backend stand-in. */
class WeatherJobsTest : AppTest() {
    private lateinit var server: BackendServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = BackendServer.start(0, null)
        System.setProperty("sunny.api.base", server.baseUrl())
        // The screens ask ConnectivityManager for a Wi-Fi, cellular or Ethernet network.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun tearDown() {
        System.clearProperty("sunny.api.base")
        server.stop()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    private fun served(province: String, city: String, area: String): Weather = runBlocking {
        val result = RemoteDataSource().getWeatherInfo(emptyMap(), mapOf("province" to province, "city" to city, "area" to area))
        (result as ResultData.Success).data!!
    }

    /** The home tab over the saved cities; returns its first city page once the weather shows. */
    private fun homePage(host: FragmentActivity): HomeCityWeatherQstqFragment {
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeQstqFragment()).commitNow()
        val home = host.supportFragmentManager.fragments[0]
        waitFor("the city page") { home.childFragmentManager.fragments.isNotEmpty() }
        val page = home.childFragmentManager.fragments[0] as HomeCityWeatherQstqFragment
        waitFor("the weather") { page.view?.findViewById<TextView>(R.id.tv_temp)?.text?.isNotEmpty() == true }
        return page
    }

    private fun itemOf(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)?.itemView

    @Test
    fun homePageShowsTheSavedCitysWeather() {
        AdressManagerUtils.addSavedCity(AdressManagerBean("上海市", "310000").apply { province = "上海市" })
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = homePage(controller.get())
        val weather = served("上海市", "上海市", "").mojiData!!
        val view = page.requireView()
        assertEquals("上海市", controller.get().findViewById<TextView>(R.id.tvHeadAddress).text.toString())
        assertEquals(weather.condition!!.temp + "°", view.findViewById<TextView>(R.id.tv_temp).text.toString())
        assertEquals("${weather.condition!!.condition} | ${weather.condition!!.tips}", view.findViewById<TextView>(R.id.tv_condition).text.toString())
        assertEquals(15, view.findViewById<RecyclerView>(R.id.rv_forecast).adapter!!.itemCount)
        // The summary is cached for other readers, and the saved city keeps today's range.
        assertTrue(KeyValueStore.getString("weather_manager").contains("\"temp\":\"${weather.condition!!.temp}°\""))
        val today = weather.forecast!!.sorted()[0]
        assertEquals("${today.tempNight}~${today.tempDay}°", AdressManagerUtils.loadSavedCities()[0].weatherRange)

        view.findViewById<TextView>(R.id.tv_day15).performClick()
        assertEquals(Day15QstqActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        controller.destroy()
    }

    @Test
    fun homePageReportsAFailedRequest() {
        server.stop()
        AdressManagerUtils.addSavedCity(AdressManagerBean("上海市", "310000").apply { province = "上海市" })
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, HomeQstqFragment()).commitNow()
        waitFor("the error toast") { ShadowToast.getTextOfLatestToast() == "服务异常，请稍后重试" }
        controller.destroy()
    }

    @Test
    fun liveIndexTapOpensItsDialog() {
        AdressManagerUtils.addSavedCity(AdressManagerBean("北京市", "110000").apply { province = "北京市" })
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = homePage(controller.get())
        val weather = served("北京市", "北京市", "").mojiData!!
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_live_index)
        waitFor("the index list") { itemOf(list, 0) != null }
        itemOf(list, 0)!!.performClick()

        val dialog = ShadowDialog.getLatestDialog() as WeatherIndexDialog
        val index = weather.liveIndex!!.values.flatten()[0]
        assertEquals("${index.name}：${index.status}", dialog.findViewById<TextView>(R.id.popup_content).text.toString())
        assertEquals(index.desc, dialog.findViewById<TextView>(R.id.popup_description).text.toString())
        val tomorrow = weather.forecast!!.sorted()[1]
        assertEquals(tomorrow.conditionDay, dialog.findViewById<TextView>(R.id.popup_title).text.toString())
        controller.destroy()
    }

    @Test
    fun airQualityDetailShowsThePollutantsBand() {
        AdressManagerUtils.addSavedCity(AdressManagerBean("成都市", "510100").apply { province = "四川省" })
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = homePage(controller.get())
        val pm10 = served("四川省", "成都市", "").mojiData!!.aqi!!.pm10!!.toInt()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_quality)
        waitFor("the pollutant list") { itemOf(list, 1) != null }
        assertEquals("PM10", itemOf(list, 1)!!.findViewById<TextView>(R.id.tv_title).text.toString())
        itemOf(list, 1)!!.performClick()

        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(AirQualityDetailQstqActivity::class.java.name, started.component!!.className)
        val detail = Robolectric.buildActivity(AirQualityDetailQstqActivity::class.java, started).setup().visible().get()
        val value = detail.findViewById<TextView>(R.id.tv_air_value)
        waitFor("the band") { value.text.isNotEmpty() }
        // PM10 bands: up to 50 优, 150 良, 250 轻度, 350 中度, 420 重度, 600 严重.
        val band = listOf(50 to "优", 150 to "良", 250 to "轻度", 350 to "中度", 420 to "重度", 600 to "严重").first { pm10 <= it.first }.second
        assertEquals("$pm10$band", value.text.toString())
        assertEquals("粗颗粒物PM10", detail.findViewById<TextView>(R.id.tv_title).text.toString())

        // The AQI value opens the scale of six bands.
        page.requireView().findViewById<TextView>(R.id.tv_aqi).performClick()
        val scale = Robolectric.buildActivity(AQIIndexQstqActivity::class.java, shadowOf(controller.get()).nextStartedActivity).setup().get()
        assertEquals(6, scale.findViewById<RecyclerView>(R.id.rcv_aqi_index).adapter!!.itemCount)
        controller.destroy()
    }

    @Test
    fun day15ListsFifteenDaysWithTheirCoolingAndRainDays() {
        AdressManagerUtils.saveLocationCity(CityBean().apply {
            state = 1; province = "广东省"; city = "广州市"; district = "天河区"; code = "440106"
        })
        val controller = Robolectric.buildActivity(Day15QstqActivity::class.java).setup()
        val day15 = controller.get()
        waitFor("the forecast") { day15.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 15 }
        val days = served("广东省", "广州市", "天河区").mojiData!!.forecast!!
        val cooling = (1 until days.size).count { days[it - 1].tempDay!!.toInt() - days[it].tempDay!!.toInt() >= 3 }
        val rainy = days.filter { it.conditionDay!!.contains("雨") }
        assertEquals("天河区", day15.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("${cooling}天降温", day15.findViewById<TextView>(R.id.tv_sumday).text.toString())
        assertEquals("${rainy.size}天有雨", day15.findViewById<TextView>(R.id.tv_sumday_rain).text.toString())
        assertTrue(rainy.isNotEmpty())

        // The rain-day count opens the list of those days.
        day15.findViewById<TextView>(R.id.tv_sumday_rain).performClick()
        val started = shadowOf(day15).nextStartedActivity
        val rain = Robolectric.buildActivity(RainDetailQstqActivity::class.java, started).setup().get()
        assertEquals(rainy.size, rain.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("天河区", rain.findViewById<TextView>(R.id.tv_title).text.toString())
        controller.destroy()
    }

    @Test
    @Config(shadows = [FixedGeocoder::class])
    fun locationFixBecomesTheLocatedCity() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.23; longitude = 121.47; time = System.currentTimeMillis()
        })
        val address = Address(java.util.Locale.CHINA).apply {
            adminArea = "上海市"; locality = "上海市"; subLocality = "黄浦区"
            extras = android.os.Bundle().apply { putString("adcode", "310101") }
        }
        FixedGeocoder.addresses = listOf(address)

        val controller = Robolectric.buildActivity(Day15QstqActivity::class.java).setup()
        val title = controller.get().findViewById<TextView>(R.id.tv_title)
        assertEquals("位置获取失败", title.text.toString())
        title.performClick()
        waitFor("the located city") { title.text.toString() == "黄浦区" }
        val located = AdressManagerUtils.getLocationCity()!!
        assertEquals("310101", located.code)
        assertEquals("上海市", located.city)
        waitFor("its weather") { controller.get().findViewById<TextView>(R.id.tv_temp).text.isNotEmpty() }
        controller.destroy()
    }
}

/** The location stand-in asks a new Geocoder each time; this one names every fix with the set address. */
@Implements(Geocoder::class)
class FixedGeocoder {
    companion object {
        var addresses: List<Address> = emptyList()
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses
}
