/*
 * Drives the simulated cleaning flows from the tab through their timed screens to the finish
 * screen, and checks how the battery view model handles power broadcasts. One CleanTabHost per
 * test supplies the tab and a TestScheduler for the Rx timers. pass moves that clock, clickClock
 * and the main looper forward together in 100 ms steps, so timers, click throttling and view
 * animations advance in step. Each finish screen is reached through the intent the previous screen
 * started, and its from_statu extra is checked per flow: 1 for optimise, 2 for junk, 3 for
 * speed-up and 5 for WeChat.
 */
package com.xy.tool.sunny.clean

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import android.widget.TextView
import app.aqi.view.AppState
import app.aqi.view.KeyValueStore
import androidx.test.core.app.ApplicationProvider
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.clean.ClearOptActivityFF
import com.xy.tool.sunny.ui.clean.ClearRubbishActivityFF
import com.xy.tool.sunny.ui.clean.FinishActivityFF
import com.xy.tool.sunny.ui.clean.PhoneSpeedActivityFF
import com.xy.tool.sunny.ui.clean.WeChatAnimActivityFF
import com.xy.tool.sunny.ui.clean.WeChatClearActivityFF
import com.xy.tool.sunny.ui.clean.battery.BatteryViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Optimise, junk clean, speed-up and WeChat clean, each from the tab to its finish screen. */
class SimulatedCleanTest : AppTest() {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host; its constructor
     * installs the hooks that resetSchedulers removes.
     */
    private val host = CleanTabHost()

    @After
    fun resetSchedulers() = host.reset()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The finish screen the intent opens, checked for its from_statu, and its title. */
    private fun finishTitle(intent: Intent?, fromStatu: Int): String {
        // from_statu defaults to 0 here, so a missing extra fails the check instead of matching.
        assertEquals(FinishActivityFF::class.java.name, intent!!.component!!.className)
        assertEquals(fromStatu, intent.getIntExtra("from_statu", 0))
        return text(host.open<FinishActivityFF>(intent), R.id.tv_common_title)
    }

    /** Lets time pass for the timers and the counting animations together. */
    private fun pass(seconds: Long) {
        // Uses ten 100 ms steps per second instead of one jump, so each step lets the looper run
        // the frames and callbacks that the timers have just posted.
        repeat((seconds * 10).toInt()) {
            host.clock.advanceTimeBy(100, TimeUnit.MILLISECONDS)
            clickClock.advanceTimeBy(100, TimeUnit.MILLISECONDS)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
    }

    @Test
    fun optimiseRaisesTheScoreAndTheTabShowsItForTenMinutes() {
        val request = host.click(host.tab, R.id.iv_lijql)!!
        val optimise = host.open<ClearOptActivityFF>(request)
        pass(7)
        val score = KeyValueStore.getInt("clear_opt_score")
        // A fresh score of 65..79 plus three bumps of 3..9.
        assertTrue(score in 74..106)
        assertEquals("$score", text(optimise, R.id.tv_opt_score))
        assertEquals("手机优化完成", finishTitle(shadowOf(optimise).nextStartedActivity, 1))
        // The optimise screen finishes itself once it has started the finish screen.
        assertTrue(optimise.isFinishing)

        // The tab's label is checked only after a result is delivered for the optimise request,
        // which is when the tab shows the new score.
        shadowOf(host.tab).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertEquals("$score", text(host.tab, R.id.tv_safe_score))
    }

    @Test
    fun junkCleanEmptiesTheJunkAfterTheConfirmation() {
        // The junk size is random state kept in AppState; the tab shows it raw with an MB suffix,
        // while the dialog formats it to two decimals.
        val size = AppState.getInstance().size
        assertTrue(size in 270.0..430.0)
        assertEquals("${size}MB", text(host.tab, R.id.tv_rubbish_size))
        val junk = host.open<ClearRubbishActivityFF>(host.click(host.tab, R.id.rl_rubbish)!!)
        pass(9)
        assertEquals("放心清理", text(junk, R.id.tv_stop))
        // The 0.005 tolerance allows for the screen's label being rounded to two decimals.
        assertEquals(size, text(junk, R.id.tv_rubbish_size).removeSuffix("MB").toDouble(), 0.005)

        host.click(junk, R.id.tv_stop)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(String.format("%.2fMB", size), dialog.findViewById<TextView>(R.id.tv_size).text.toString())
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        // Confirming switches the button to its cleaning text before the timers run.
        assertEquals("清理中", text(junk, R.id.tv_stop))
        pass(6)
        // After cleaning, the stored size is exactly zero, which is why the next tap on the tab
        // only shows a toast.
        assertEquals(0.0, AppState.getInstance().size, 0.0)
        assertEquals("清理垃圾完成", finishTitle(shadowOf(junk).nextStartedActivity, 2))

        // Nothing left to clean: the tab only says so.
        assertNull(host.click(host.tab, R.id.rl_rubbish))
        assertEquals("暂无垃圾可清理", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun speedUpLowersTheTabsMemoryFigureAndTwiceWithinTenMinutesShowsTheCoolDown() {
        val before = AppState.getInstance().percent
        val request = host.click(host.tab, R.id.rl_speedup)!!
        val speed = host.open<PhoneSpeedActivityFF>(request)
        pass(5)
        assertEquals("100%", text(speed, R.id.tv_speedup))
        assertEquals("手机加速完成", finishTitle(shadowOf(speed).nextStartedActivity, 3))
        shadowOf(host.tab).receiveResult(request, Activity.RESULT_CANCELED, null)
        // The speed-up frees 3..11 points.
        val after = text(host.tab, R.id.tv_speedup).removeSuffix("%已占用").toInt()
        assertTrue("$before% then $after%", before - after in 3..11)

        // A second speed-up straight after the first is refused; the tab shows the cool-down toast
        // and starts no screen.
        assertNull(host.click(host.tab, R.id.rl_speedup))
        assertEquals("您的手机状态已经很好了待会再来加速吧", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSpeedUpScreenClosedBeforeItsEndChangesNothing() {
        val before = AppState.getInstance().speedValue
        // Passes on the Intent from the tab click, so the screen starts as it would from the tab.
        val speed = Robolectric.buildActivity(PhoneSpeedActivityFF::class.java, host.click(host.tab, R.id.rl_speedup)).setup()
        // Destroying the screen before its timers fire must cancel them: speedValue stays the same
        // and no finish screen is started.
        speed.pause().stop().destroy()
        pass(5)
        assertEquals(before, AppState.getInstance().speedValue)
        assertNull(shadowOf(speed.get()).nextStartedActivity)
    }

    @Test
    fun aPluggedChargerIsReportedWithTheBatterysOwnFigures() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Made directly with the application and never observed; the test relies on it receiving
        // the broadcasts anyway.
        val battery = BatteryViewModel(app)
        // A sticky ACTION_BATTERY_CHANGED stays available after delivery, so later handling can
        // still read its extras.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
            .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100))
        // Delivery is queued on the main looper, so the looper is idled before the LiveData is
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, battery.batteryConnectEventMutableLiveData.value!!.connectType)

        // The system's power-connected broadcast carries no battery extras.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        ShadowLooper.idleMainLooper()
        // The event for POWER_CONNECTED carries the sticky battery's plug type, health and level,
        // 57 on a scale of 100.
        val connected = battery.batteryConnectEventMutableLiveData.value!!
        assertEquals(listOf(BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_HEALTH_GOOD, 57),
            listOf(connected.connectType, connected.batteryHealth, connected.percent))
        // EXTRA_TEMPERATURE is in tenths of a degree, so 315 appears as the whole-degree string
        // 31.
        assertEquals("31", connected.batteryTem)
    }

    @Test
    fun weChatCleanCountsTheFoundJunkDownAndIsNotRepeatedWithinFiveMinutes() {
        val request = host.click(host.tab, R.id.ll_wxzq)!!
        val scan = host.open<WeChatClearActivityFF>(request)
        pass(4)
        // Four random caches of 10..15 MB each.
        val mb = AppState.getInstance().targetValue
        assertTrue(mb in 40.0..60.0)
        // The screen formats with an M suffix and the dialog with MB, both to two decimals.
        assertEquals(String.format("%.2fM", mb), text(scan, R.id.tv_total_cache))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(String.format("%.2fMB", mb), dialog.findViewById<TextView>(R.id.tv_size).text.toString())
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()

        // The confirm button starts the animation screen, whose counter runs down to 0.00 within
        // four seconds.
        val anim = host.open<WeChatAnimActivityFF>(shadowOf(scan).nextStartedActivity)
        pass(4)
        assertEquals("0.00", text(anim, R.id.natv))
        assertEquals("微信专清完成", finishTitle(shadowOf(anim).nextStartedActivity, 5))

        // Reopening with the same request within five minutes skips the scan and goes straight to
        // the finish screen.
        val again = host.open<WeChatClearActivityFF>(request)
        assertEquals("微信专清完成", finishTitle(shadowOf(again).nextStartedActivity, 5))
    }
}
