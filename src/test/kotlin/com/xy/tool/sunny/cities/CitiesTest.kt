/*
 * Exercises city management end to end under Robolectric. The picker activity adds a city by
 * search, by province, city and district, from the hot list or by location, and then goes to the
 * home screen; the manager activity lists, deletes, marks the default and reorders. Results are
 * read back through AdressManagerUtils' saved list and compared with the manager's rows. Lists are
 * laid out at a fixed size before rows are looked up, and the main looper is idled after clicks so
 * that posted work has landed before any assert.
 */
package com.xy.tool.sunny.cities

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.aqi.cache.ProvinceCache
import app.aqi.view.AdressManagerUtils
import app.aqi.view.LocationUtils
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.FixedGeocoder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.AdressBean
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.AdressProvince
import com.xy.tool.sunny.bean.CityBean
import com.xy.tool.sunny.ui.MainActivity
import com.xy.tool.sunny.ui.adress.BangCityLevelQueryAdapter
import com.xy.tool.sunny.ui.adress.CityLevelQueryQstqFragment
import com.xy.tool.sunny.ui.adress.CityManagerQstqActivity
import com.xy.tool.sunny.ui.adress.CitySelectQstqActivity
import com.xy.tool.sunny.ui.adress.HotCityQstqFragment
import com.xy.tool.sunny.ui.adress.dialog.RequestLocationPermissionDialogBang
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.xy.tool.sunny.bean.MessageEvent
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Cities as a user meets them: adding one by search, by the province list or by location, the
 * limit of 10, and the manager's delete rules and reordering. The home tab shows the saved list.
 */
class CitiesTest : AppTest() {

    /**
     * Runs the tasks already queued on the main looper, without moving its clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each picker is opened as if from the home screen, the case in which a successful pick starts
     * MainActivity and finishes the picker.
     */
    private fun pickerController() = Robolectric.buildActivity(CitySelectQstqActivity::class.java,
        android.content.Intent(ApplicationProvider.getApplicationContext(), CitySelectQstqActivity::class.java)
            .putExtra(CitySelectQstqActivity.KEY_TYPE, CitySelectQstqActivity.TYPE_FROM_HOME)).setup()

    private fun openPicker(): Activity = pickerController().get()

    private fun row(list: RecyclerView, position: Int): View {
        // Idling first lets adapter changes posted by earlier clicks reach the list before it is
        // measured.
        idle()
        // Exact 1080 by 1920 specs give the list a real size so that rows get bound. A position
        // outside the bound rows makes the !! throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun clickRow(list: RecyclerView, position: Int) {
        row(list, position).performClick()
        // Idling after the click lets work posted by it finish before the caller asserts.
        idle()
    }

    private fun assertWentHome(activity: Activity) {
        // nextStartedActivity returns the earliest start not yet checked, so that start must be
        // MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** The list the home tab pages through (HomeQstqFragment reads it the same way). */
    private fun homeTabCities() = AdressManagerUtils.loadSavedCities().map { it.district ?: it.city }

    private fun managerRows(): List<String> {
        val manager = Robolectric.buildActivity(CityManagerQstqActivity::class.java).setup().get()
        val list = manager.findViewById<RecyclerView>(R.id.recycler_city)
        // Laying out the list through row(0) binds the visible rows, and only children on screen
        // are read, which covers the few cities these tests save.
        row(list, 0)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_city).text.toString() }
    }

    @Test
    fun addByNameSearch() {
        val picker = openPicker()
        picker.findViewById<EditText>(R.id.etAddress).setText("成都")
        val results = picker.findViewById<RecyclerView>(R.id.rvSearchAddress)
        assertEquals(View.VISIBLE, results.visibility)
        clickRow(results, 0)

        assertWentHome(picker)
        assertEquals(listOf("成都市"), homeTabCities())
        // The city is saved with its city code and no district, so its city name is what the home
        // tab shows.
        assertEquals("510100", AdressManagerUtils.loadSavedCities()[0].code)
        assertEquals(listOf("成都市"), managerRows())
    }

    @Test
    fun aPickerLeftByAPickNoLongerHearsLocations() {
        // This count is the baseline: whatever observers the picker registers while open must be
        // gone once it is destroyed after a pick.
        val observers = LocationUtils.getInstance().countObservers()
        val controller = pickerController()
        controller.get().findViewById<EditText>(R.id.etAddress).setText("成都")
        clickRow(controller.get().findViewById(R.id.rvSearchAddress), 0)
        assertWentHome(controller.get())
        // Destroying through the controller runs the picker's teardown, which finishing alone does
        // not do under Robolectric.
        controller.destroy()
        assertEquals(observers, LocationUtils.getInstance().countObservers())
    }

    @Test
    fun addByProvinceCityDistrict() {
        val picker = openPicker()
        picker.findViewById<View>(R.id.tvLevelQuery).performClick()
        idle()
        // The level query opens as a fragment of the picker, found by its type; single fails if it
        // is missing or doubled.
        val fragment = (picker as CitySelectQstqActivity).supportFragmentManager.fragments
            .filterIsInstance<CityLevelQueryQstqFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as BangCityLevelQueryAdapter
        for (name in listOf("广东省", "广州市", "天河区")) {
            // The index is looked up again on each pass because, after each tap, the same
            // adapter's data holds the next level.
            clickRow(list, adapter.data.indexOfFirst { it.name == name })
            Thread.sleep(1100) // the list takes one tap a second
        }

        assertWentHome(picker)
        // The district is saved with the address joined from the three levels and is marked as the
        // default.
        val saved = AdressManagerUtils.loadSavedCities().single()
        assertEquals("440106", saved.code)
        assertEquals("广东省广州市天河区", saved.address)
        assertTrue(saved.isDefault)
        assertEquals(listOf("天河区"), homeTabCities())
        assertEquals(listOf("天河区"), managerRows())
    }

    @Test
    fun addFromHotCitiesOnceOnly() {
        val picker = openPicker()
        idle()
        val hot = (picker as CitySelectQstqActivity).supportFragmentManager.fragments
            .filterIsInstance<HotCityQstqFragment>().single()
        clickRow(hot.requireView().findViewById(R.id.rv_hot_city), 1)

        assertWentHome(picker)
        assertEquals(listOf("北京市"), homeTabCities())

        // Found again by search, the municipality has the same code, so it is not added twice.
        val again = openPicker()
        again.findViewById<EditText>(R.id.etAddress).setText("北京")
        clickRow(again.findViewById(R.id.rvSearchAddress), 0)
        // The duplicate is refused with a toast, and the saved list stays at one city.
        assertEquals("当前城市已存在", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("北京市"), homeTabCities())
    }

    @Test
    @Config(shadows = [FixedGeocoder::class])
    fun locatedCityIsSavedFirstOnceLocationIsAllowed() {
        locateAt(45.76, 126.62, "黑龙江省", "哈尔滨市", "南岗区", "230103")
        // Permissions are denied first, so tapping start location has to go through the app's
        // dialog and a permission request.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        // Beijing is saved before locating, so the check below shows that the located city is put
        // ahead of it.
        AdressManagerUtils.addSavedCity(AdressManagerBean("北京市", "110000"))

        val picker = openPicker()
        picker.findViewById<View>(R.id.tvStartLocation).performClick()
        idle()
        // The app's explanation, then 去开启 asks for the three location permissions at once.
        (picker as CitySelectQstqActivity).supportFragmentManager.fragments.filterIsInstance<RequestLocationPermissionDialogBang>()
            .single().requireView().findViewById<View>(R.id.tv_start).performClick()
        // Grants what the activity just requested; the idle after it lets the located city be
        // saved and the picker go home.
        allowRequestedPermissions(picker)
        idle()

        assertWentHome(picker)
        // The view named for a failed location shows the district once locating has succeeded.
        assertEquals("南岗区", picker.findViewById<TextView>(R.id.tvLocationFailed).text.toString())
        val located = AdressManagerUtils.loadSavedCities()[0]
        assertEquals(listOf(1, true, "230103"), listOf(located.cityId, located.isLocation, located.code))
        assertEquals(listOf("南岗区", "北京市"), homeTabCities())
    }

    @Test
    fun eleventhCityIsRefused() {
        // Ten distinct codes fill the list to its limit before the picker opens.
        listOf("110101", "110102", "110105", "110108", "310101", "310104", "310112", "310115", "440104", "440105")
            .forEach { AdressManagerUtils.addSavedCity(AdressManagerBean("某市", it)) }
        val picker = openPicker()
        picker.findViewById<EditText>(R.id.etAddress).setText("哈尔滨")
        clickRow(picker.findViewById(R.id.rvSearchAddress), 0)

        assertEquals("最多只能添加10个城市", ShadowToast.getTextOfLatestToast())
        assertEquals(10, AdressManagerUtils.loadSavedCities().size)
        // Once refused, the picker stays open instead of going home.
        assertTrue(!picker.isFinishing)
    }

    @Test
    fun aNewLocationReplacesTheOldOneInAFullList() {
        // The located city counts as one of the ten: it and nine saved cities fill the list.
        AdressManagerUtils.saveLocationCity(CityBean().apply {
            state = 1; province = "北京市"; city = "北京市"; district = "东城区"; code = "110101"
        })
        listOf("110102", "110105", "110108", "310106", "310104", "310112", "310115", "440104", "440105")
            .forEach { AdressManagerUtils.addSavedCity(AdressManagerBean("某市", it)) }
        // With the list full, a new location still goes in by taking the old location's place. The
        // call returns 1 here, and the size stays at 10.
        assertEquals(1, AdressManagerUtils.saveLocationCity(CityBean().apply {
            state = 1; province = "上海市"; city = "上海市"; district = "黄浦区"; code = "310101"
        }))
        assertEquals(10, AdressManagerUtils.loadSavedCities().size)
        assertEquals("黄浦区", AdressManagerUtils.getLocationCity()!!.district)
    }

    @Test
    fun aCityWithoutADistrictListHasNoDistricts() {
        val city = AdressBean().apply { name = "东莞市"; code = "441900" }
        // The cache holds one province whose only city has no district list set.
        ProvinceCache.getInstance().saveProvinces(listOf(AdressProvince().apply { name = "广东省"; code = "440000"; cityList = listOf(city) }))
        try {
            // The lookup must give an empty list rather than null, which the !! would reject.
            assertTrue(AdressManagerUtils.getDistrictsByCityCode("441900")!!.isEmpty())
        } finally {
            // Saving null afterwards replaces this one-province list even when the assertion
            // fails.
            ProvinceCache.getInstance().saveProvinces(null)
        }
    }

    @Test
    fun deleteKeepsTheLocatedTheDefaultAndTheLastCity() {
        AdressManagerUtils.saveLocationCity(CityBean().apply {
            state = 1; province = "北京市"; city = "北京市"; district = "东城区"; code = "110101"
        })
        // The rows are then 0, the located 东城区; 1, 广州市; and 2, 成都市.
        AdressManagerUtils.addSavedCity(AdressManagerBean("广州市", "440100"))
        AdressManagerUtils.addSavedCity(AdressManagerBean("成都市", "510100"))
        val manager = Robolectric.buildActivity(CityManagerQstqActivity::class.java).setup().get()
        manager.findViewById<View>(R.id.tv_edit).performClick()
        val list = manager.findViewById<RecyclerView>(R.id.recycler_city)
        // Each tap lays the list out again, so rows are looked up after the previous change.
        fun tap(position: Int, id: Int) = row(list, position).findViewById<View>(id).performClick()

        tap(2, R.id.tvDefault) // 成都 becomes the default
        tap(0, R.id.tvDelete)
        assertEquals("不能删除定位城市", ShadowToast.getTextOfLatestToast())
        tap(2, R.id.tvDelete)
        assertEquals("不能删除默认城市", ShadowToast.getTextOfLatestToast())
        tap(1, R.id.tvDelete)
        // Only 广州市, which is neither located nor the default, could be deleted.
        assertEquals(listOf("东城区", "成都市"), homeTabCities())

        // A single city, even one that is neither located nor default, stays.
        AdressManagerUtils.saveCityList(mutableListOf(AdressManagerBean("上海市", "310100").apply { cityId = 5 }))
        // saveCityList above replaced the whole saved list, so this new manager shows that one
        // city.
        val alone = Robolectric.buildActivity(CityManagerQstqActivity::class.java).setup().get()
        alone.findViewById<View>(R.id.tv_edit).performClick()
        val aloneList = alone.findViewById<RecyclerView>(R.id.recycler_city)
        row(aloneList, 0).findViewById<View>(R.id.tvDelete).performClick()
        // The last city is kept with its own toast, and the home list still holds it.
        assertEquals("城市不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("上海市"), homeTabCities())
    }

    @Test
    fun reorderIsSavedAndTheFirstRowStays() {
        listOf("北京市" to "110100", "上海市" to "310100", "广州市" to "440100")
            .forEach { (name, code) -> AdressManagerUtils.addSavedCity(AdressManagerBean(name, code)) }
        val manager = Robolectric.buildActivity(CityManagerQstqActivity::class.java).setup().get()
        manager.findViewById<View>(R.id.tv_edit).performClick()
        val list = manager.findViewById<RecyclerView>(R.id.recycler_city)
        row(list, 0)
        // The touch helper is found among the list's item decorations, and its move listener is
        // called directly instead of dragging.
        val mover = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }
            .filterIsInstance<DefaultItemTouchHelper>().single().onItemMoveListener
        fun holder(row: Int) = list.findViewHolderForAdapterPosition(row)!!

        // Moving row 2 onto row 1 succeeds and is saved at once, as the home list shows.
        assertTrue(mover.onItemMove(holder(2), holder(1)))
        assertEquals(listOf("北京市", "广州市", "上海市"), homeTabCities())
        // A move onto row 0 is refused and leaves the saved order unchanged.
        assertTrue(!mover.onItemMove(holder(1), holder(0)))
        assertEquals(listOf("北京市", "广州市", "上海市"), homeTabCities())
    }

    /**
     * Stands in for the home tab as an EventBus subscriber and records each MessageEvent as its
     * login and code joined by a colon.
     */
    class HomeTab {
        val events = mutableListOf<String>()

        @Subscribe
        fun onEvent(event: MessageEvent) {
            events += "${event.login}:${event.code}"
        }
    }

    @Test
    fun pickingACityShowsItOnTheHomeTab() {
        AdressManagerUtils.addSavedCity(AdressManagerBean("北京市", "110100"))
        AdressManagerUtils.addSavedCity(AdressManagerBean("上海市", "310100"))
        // Registered on the default bus for this test only. The finally unregisters it even when
        // an assertion fails, so later tests' events do not reach it.
        val home = HomeTab().also { EventBus.getDefault().register(it) }
        try {
            val manager = Robolectric.buildActivity(CityManagerQstqActivity::class.java).setup().get()
            row(manager.findViewById(R.id.recycler_city), 1).performClick()
            assertTrue(manager.isFinishing)
            // Moving the looper 100 ms forward runs delayed work. After that, the one event for
            // the picked second row is in the list.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            assertEquals(listOf("city_select:3"), home.events)
        } finally {
            EventBus.getDefault().unregister(home)
        }
    }
}
