/*
 * Exercises the home tab's city page against the local BackendServer: the saved city's weather, a
 * failed request, removing location observers, the live-index dialog, and the air-quality detail
 * and scale screens. Two direct checks of WeatherConverter and TodayAriView are included too.
 * homePage attaches HomeQstqFragment to a bare FragmentActivity and waits until its first child
 * city page shows a temperature, so tests that use it start from loaded data. Expected values come
 * from served, called with the same province and city the saved city carries. Screens opened by
 * clicks are built from the host activity's next started intent.
 */
package com.xy.tool.sunny.weather

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.AdressManagerUtils
import app.aqi.view.KeyValueStore
import app.aqi.view.LocationUtils
import app.aqi.weather.weather.util.WeatherConverter
import app.ui.dialog.WeatherIndexDialog
import com.xy.tool.sunny.FixedGeocoder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.LiveIndexBean
import com.xy.tool.sunny.bean.weather.HFForecastsDailyBean
import com.xy.tool.sunny.bean.weather.Weather
import com.xy.tool.sunny.ui.air.AQIIndexQstqActivity
import com.xy.tool.sunny.ui.adress.CityManagerQstqActivity
import com.xy.tool.sunny.ui.air.AirQualityDetailQstqActivity
import com.xy.tool.sunny.ui.home.Day15QstqActivity
import com.xy.tool.sunny.ui.home.HomeCityWeatherQstqFragment
import com.xy.tool.sunny.ui.home.HomeQstqFragment
import com.xy.tool.sunny.view.TodayAriView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home tab's city page and what it opens, against the backend stand-in. */
class WeatherHomeTest : WeatherServerTest() {
    /** The home tab over the saved cities; returns its first city page once the weather shows. */
    private fun homePage(host: FragmentActivity): HomeCityWeatherQstqFragment {
        // commitNow attaches the fragment synchronously, so fragments[0] on the next line is this
        // home fragment.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeQstqFragment()).commitNow()
        val home = host.supportFragmentManager.fragments[0]
        // The home fragment adds its city pages later, so the helper polls before casting the
        // first child.
        waitFor("the city page") { home.childFragmentManager.fragments.isNotEmpty() }
        val page = home.childFragmentManager.fragments[0] as HomeCityWeatherQstqFragment
        // The page counts as loaded once tv_temp has text; the safe calls cover a page whose view
        // has not been created yet.
        waitFor("the weather") { page.view?.findViewById<TextView>(R.id.tv_temp)?.text?.isNotEmpty() == true }
        return page
    }

    /**
     * Returns null while the row at that position has not been bound and laid out, which is why
     * callers wait for it or lay the list out by hand.
     */
    private fun itemOf(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)?.itemView

    @Test
    fun homePageShowsTheSavedCitysWeather() {
        AdressManagerUtils.addSavedCity(AdressManagerBean("上海市", "310000").apply { province = "上海市" })
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = homePage(controller.get())
        // The saved city has no district, so the expected weather is fetched with an empty area.
        val weather = served("上海市", "上海市", "").mojiData!!
        val view = page.requireView()
        assertEquals("上海市", controller.get().findViewById<TextView>(R.id.tvHeadAddress).text.toString())
        // The page appends a degree sign to the temperature and joins condition and tips with " |
        // ".
        assertEquals(weather.condition!!.temp + "°", view.findViewById<TextView>(R.id.tv_temp).text.toString())
        assertEquals("${weather.condition!!.condition} | ${weather.condition!!.tips}", view.findViewById<TextView>(R.id.tv_condition).text.toString())
        assertEquals(15, view.findViewById<RecyclerView>(R.id.rv_forecast).adapter!!.itemCount)
        // The summary is cached for other readers, and the saved city keeps today's range.
        assertTrue(KeyValueStore.getString("weather_manager").contains("\"temp\":\"${weather.condition!!.temp}°\""))
        // sorted() uses the forecast entries' natural ordering and takes index 0 as today. The
        // saved range puts the night low before the day high, for example 18~27°.
        val today = weather.forecast!!.sorted()[0]
        assertEquals("${today.tempNight}~${today.tempDay}°", AdressManagerUtils.loadSavedCities()[0].weatherRange)

        view.findViewById<TextView>(R.id.tv_day15).performClick()
        assertEquals(Day15QstqActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)

        // 添加 saves the page's city as shown and opens the manager, whose row keeps today's range.
        controller.get().findViewById<View>(R.id.ivHomeAddAddress).performClick()
        val manager = Robolectric.buildActivity(CityManagerQstqActivity::class.java, shadowOf(controller.get()).nextStartedActivity).setup().get()
        // The list is not in a real window, so it is measured and laid out by hand at 1080x1920 to
        // create the view holder for its first row.
        val rows = manager.findViewById<RecyclerView>(R.id.recycler_city).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        assertEquals("${today.tempNight}~${today.tempDay}°", itemOf(rows, 0)!!.findViewById<TextView>(R.id.tv_weather).text.toString())
        controller.destroy()
    }

    @Test
    fun homePageReportsAFailedRequest() {
        // The server is stopped before the tab loads, so the weather request fails and the page
        // must report it with the service-error toast.
        server.stop()
        AdressManagerUtils.addSavedCity(AdressManagerBean("上海市", "310000").apply { province = "上海市" })
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, HomeQstqFragment()).commitNow()
        waitFor("the error toast") { ShadowToast.getTextOfLatestToast() == "服务异常，请稍后重试" }
        controller.destroy()
    }

    @Test
    @Config(shadows = [FixedGeocoder::class])
    fun aClosedHomeTabNoLongerHearsLocations() {
        locateAt(31.23, 121.47, "上海市", "上海市", "黄浦区", "310101")
        AdressManagerUtils.addSavedCity(AdressManagerBean("北京市", "110000").apply { province = "北京市" })
        // This is the baseline observer count before the tab exists; after the tab is removed, the
        // count must be back to it.
        val observers = LocationUtils.getInstance().countObservers()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val home = HomeQstqFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        controller.get().supportFragmentManager.beginTransaction().remove(home).commitNow()
        assertEquals(observers, LocationUtils.getInstance().countObservers())
        // Draining the main looper after removal lets the queued fix be delivered while no tab
        // listens; the test only needs this to finish without error.
        shadowOf(Looper.getMainLooper()).idle() // the fix comes after the tab has gone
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
        // The dialog for row 0 is expected to show the first index of the liveIndex map's values,
        // flattened in the map's iteration order.
        val index = weather.liveIndex!!.values.flatten()[0]
        assertEquals("${index.name}：${index.status}", dialog.findViewById<TextView>(R.id.popup_content).text.toString())
        assertEquals(index.desc, dialog.findViewById<TextView>(R.id.popup_description).text.toString())
        // The dialog title shows tomorrow's daytime condition, which is the second entry after
        // sorting.
        val tomorrow = weather.forecast!!.sorted()[1]
        assertEquals(tomorrow.conditionDay, dialog.findViewById<TextView>(R.id.popup_title).text.toString())

        // A status with a percent sign shows as it is.
        val humid = WeatherIndexDialog(controller.get(), "北京市", LiveIndexBean("湿度", "85%"), null, null).apply { show() }
        assertEquals("湿度：85%", humid.findViewById<TextView>(R.id.popup_content).text.toString())
        controller.destroy()
    }

    @Test
    fun airQualityDetailShowsThePollutantsBand() {
        AdressManagerUtils.addSavedCity(AdressManagerBean("成都市", "510100").apply { province = "四川省" })
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = homePage(controller.get())
        val pm10 = served("四川省", "成都市", "").mojiData!!.aqi!!.pm10!!.toInt()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_quality)
        // Waits for row 1, which the next line expects to be the PM10 entry.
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
    fun hfForecastOfThreeDaysSavesItsRanges() {
        // Three days, each with minimum 50 and maximum 77. The expected 10～25° equals these
        // converted from Fahrenheit to Celsius: (50−32)×5/9 = 10 and (77−32)×5/9 = 25.
        val days = (1..3).map { day ->
            HFForecastsDailyBean.DailyForecastsBean("2024-06-0${day}T07:00:00+08:00", night = HFForecastsDailyBean.HalfDay(1),
                temperature = HFForecastsDailyBean.Temperature(HFForecastsDailyBean.Value(50.0), HFForecastsDailyBean.Value(77.0)))
        }
        WeatherConverter.saveWeather(Weather("hf", hfData = Weather.HfData(forecastsDaily = HFForecastsDailyBean(days.toMutableList()))), "上海市", false)
        // Three input days are expected to give two saved forecasts, each carrying the same range.
        assertEquals(listOf("10～25°", "10～25°"), WeatherConverter.forecasts!!.map { it.temp })
    }

    @Test
    fun pollutantChartTakesAnEmptyList() {
        // An empty list means setData must cope with zero items, and the bar width is expected to
        // stay 0.
        assertEquals(0, TodayAriView(app).apply { setData(ArrayList()) }.barWidth)
    }
}
