package com.xy.tool.sunny.weather

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.AdressManagerUtils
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The 15-day page, its rain days and the location fix, against the backend stand-in. */
class WeatherDay15Test : WeatherServerTest() {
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
