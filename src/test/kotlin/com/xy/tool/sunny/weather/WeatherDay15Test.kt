/*
 * Checks the 15-day forecast screen and its rain-day list against the weather the local
 * BackendServer serves. It also checks that a location fix taken from that screen becomes the
 * saved located city. Each test builds the activity with Robolectric and polls with waitFor until
 * asynchronous loading has shown. The expected counts are then recomputed from the same response,
 * fetched again through served.
 */
package com.xy.tool.sunny.weather

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.AdressManagerUtils
import app.aqi.view.LocationUtils
import com.xy.tool.sunny.FixedGeocoder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.CityBean
import com.xy.tool.sunny.ui.home.Day15QstqActivity
import com.xy.tool.sunny.ui.home.RainDetailQstqActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The 15-day page, its rain days and the location fix, against the backend stand-in. */
class WeatherDay15Test : WeatherServerTest() {
    @Test
    fun day15ListsFifteenDaysWithTheirCoolingAndRainDays() {
        // The screen takes its city from the saved located city, so it must be stored before the
        // activity is built; the district is what the title later shows.
        AdressManagerUtils.saveLocationCity(CityBean().apply {
            state = 1; province = "广东省"; city = "广州市"; district = "天河区"; code = "440106"
        })
        val controller = Robolectric.buildActivity(Day15QstqActivity::class.java).setup()
        val day15 = controller.get()
        waitFor("the forecast") { day15.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 15 }
        val days = served("广东省", "广州市", "天河区").mojiData!!.forecast!!
        // A day counts as cooling when its daytime high is at least 3 below the previous day's.
        // For example, highs 30, 26, 25 give one cooling day: 30 to 26 drops 4 and 26 to 25 drops
        // only 1. The first day has no previous day, so the index starts at 1.
        val cooling = (1 until days.size).count { days[it - 1].tempDay!!.toInt() - days[it].tempDay!!.toInt() >= 3 }
        val rainy = days.filter { it.conditionDay!!.contains("雨") }
        assertEquals("天河区", day15.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("${cooling}天降温", day15.findViewById<TextView>(R.id.tv_sumday).text.toString())
        assertEquals("${rainy.size}天有雨", day15.findViewById<TextView>(R.id.tv_sumday_rain).text.toString())
        // The rain-detail half of the test needs at least one rainy day in the served forecast, or
        // its list would be empty.
        assertTrue(rainy.isNotEmpty())

        // The rain-day count opens the list of those days.
        day15.findViewById<TextView>(R.id.tv_sumday_rain).performClick()
        val started = shadowOf(day15).nextStartedActivity
        // The intent started by the click is handed to the rain-detail activity, so that screen
        // receives whatever extras the 15-day screen put on it.
        val rain = Robolectric.buildActivity(RainDetailQstqActivity::class.java, started).setup().get()
        assertEquals(rainy.size, rain.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("天河区", rain.findViewById<TextView>(R.id.tv_title).text.toString())
        controller.destroy()
    }

    @Test
    @Config(shadows = [FixedGeocoder::class])
    fun locationFixBecomesTheLocatedCity() {
        // The coordinates and address given here are what the asserts below expect back: 黄浦区 as
        // the title, 310101 as the code and 上海市 as the city.
        locateAt(31.23, 121.47, "上海市", "上海市", "黄浦区", "310101")
        // A screen closed before its fix comes no longer hears of it.
        val observers = LocationUtils.getInstance().countObservers()
        val closed = Robolectric.buildActivity(Day15QstqActivity::class.java).setup()
        // Tapping the title starts a location request; destroying the screen before the fix
        // arrives must remove its observer, so the count returns to the baseline.
        closed.get().findViewById<TextView>(R.id.tv_title).performClick()
        closed.destroy()
        assertEquals(observers, LocationUtils.getInstance().countObservers())

        val controller = Robolectric.buildActivity(Day15QstqActivity::class.java).setup()
        val title = controller.get().findViewById<TextView>(R.id.tv_title)
        // No located city is saved in this test, so the title starts with the location-failed
        // text, and tapping it starts a new request.
        assertEquals("位置获取失败", title.text.toString())
        title.performClick()
        // The fix is delivered asynchronously, so the title is polled until it shows the geocoded
        // district; the saved located city is read only after that.
        waitFor("the located city") { title.text.toString() == "黄浦区" }
        val located = AdressManagerUtils.getLocationCity()!!
        assertEquals("310101", located.code)
        assertEquals("上海市", located.city)
        // The weather for the new city loads after the location is set, so its temperature is
        // polled separately.
        waitFor("its weather") { controller.get().findViewById<TextView>(R.id.tv_temp).text.isNotEmpty() }
        controller.destroy()
    }
}
