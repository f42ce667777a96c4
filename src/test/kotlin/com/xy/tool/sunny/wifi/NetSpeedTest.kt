/*
 * Tests the wifi tab's speed test, its result screen and its history, plus the security check. The
 * speed test runs against a local SpeedTestServer, reached through the sunny.speed.host and
 * sunny.speed.url system properties. It pumps the main looper in step with real time until the
 * result screen's intent appears. The history test fills NetSpeedHistoryUtils directly. The
 * security check swaps RxJava's computation scheduler for a TestScheduler so its timers can be
 * jumped.
 */
package com.xy.tool.sunny.wifi

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.aqi.view.DateFormatUtils
import app.aqi.view.AppState
import app.aqi.view.KeyValueStore
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.connect.netspeed.NetSpeedActivityDS
import com.xy.tool.sunny.ui.connect.netspeed.NetSpeedBean
import com.xy.tool.sunny.ui.connect.netspeed.NetSpeedFinishDSActivity
import com.xy.tool.sunny.ui.connect.netspeed.NetSpeedHistoryDSActivity
import com.xy.tool.sunny.ui.connect.netspeed.NetSpeedHistoryUtils
import com.xy.tool.sunny.ui.connect.netspeed.SafeSpeedActivityDS
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.SpeedTestServer
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The speed test with its result and history, and the security check, as reached from the wifi tab. */
class NetSpeedTest : AppTest() {

    @Test
    fun twoSpeedTestsOnOneScreenEachMeasureTheDownloadShowTheResultAndKeepIt() {
        // Port 0 picks a free port; the properties and the server are cleaned up in finally so a
        // failed assertion does not leave them for other tests.
        val server = SpeedTestServer.start(0)
        System.setProperty("sunny.speed.host", "127.0.0.1")
        try {
            val app = ApplicationProvider.getApplicationContext<Context>()
            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifi = ShadowNetworkCapabilities.newInstance()
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
            // The saved wifi name is what the screen shows and what each result bean carries.
            AppState.getInstance().saveWifiName("Office")
            val activity = Robolectric.buildActivity(NetSpeedActivityDS::class.java).setup().get()
            assertEquals("Office", activity.findViewById<TextView>(R.id.tv_wifi_name).text.toString())

            /** Runs one test against the stand-in's download; returns the result screen it opens and its length in ms. */
            fun run(download: String): Pair<Intent, Long> {
                // Each run points the engine at a download with its own size and rate, given as
                // query parameters.
                System.setProperty("sunny.speed.url", server.downloadUrl(download))
                clickClock.advanceTimeBy(1, TimeUnit.MINUTES) // past the tap throttle
                val begin = System.nanoTime()
                activity.findViewById<TextView>(R.id.tv_start).performClick()
                assertEquals("测速中...", activity.findViewById<TextView>(R.id.tv_start).text.toString())
                // Keep the main looper's clock with real time while the test runs off the main thread.
                val looper = shadowOf(Looper.getMainLooper())
                var last = begin
                // The loop ends when the result activity is started or after 60 seconds of real
                // time. Each pass advances the looper by exactly the real time since the last
                // pass, so delays posted to the main thread fire when they are due.
                while (shadowOf(activity).peekNextStartedActivity() == null && last < begin + TimeUnit.SECONDS.toNanos(60)) {
                    Thread.sleep(20)
                    val now = System.nanoTime()
                    looper.idleFor(Duration.ofNanos(now - last))
                    last = now
                }
                val started = shadowOf(activity).nextStartedActivity
                // nextStartedActivity is null when the 60 seconds ran out without a result screen.
                assertNotNull("the test did not end", started)
                assertEquals("开始测速", activity.findViewById<TextView>(R.id.tv_start).text.toString())
                return started to TimeUnit.NANOSECONDS.toMillis(last - begin)
            }
            // The result bean travels under the extra key spelled netspeetbean.
            fun Intent.bean() = getSerializableExtra("netspeetbean") as NetSpeedBean

            // The stand-in sends 6 MB three times at 4 MB/s; the engine measures what arrives.
            val (started, _) = run("?size=6291456&rate=4096")
            val first = started.bean()
            assertEquals("Office", first.wifiName)
            // Shown in MB/s; the stand-in sends 4 MB/s, so the measure is near it (within ten times).
            assertTrue("download ${first.downSpeed} MB/s", first.downSpeed.toDouble() in 0.4..40.0)
            KeyValueStore.put("safeHand", DateFormatUtils.today())
            val finish = Robolectric.buildActivity(NetSpeedFinishDSActivity::class.java, started).setup().get()
            // The finish screen shows the download speed in the view whose id is tv_up_speed.
            assertEquals(first.downSpeed, finish.findViewById<TextView>(R.id.tv_up_speed).text.toString())
            assertEquals("Office", finish.findViewById<TextView>(R.id.tv_wifi_name).text.toString())

            // Again on the same screen, 512 KB three times at 0.5 MB/s: it ends when that download does.
            val (again, length) = run("?size=524288&rate=512")
            val second = again.bean()
            assertTrue("the second test ended after $length ms", length >= 2500)
            assertTrue("download ${second.downSpeed} MB/s", second.downSpeed.toDouble() in 0.1..0.6)
            // History is kept newest first, so the second run comes before the first.
            assertEquals(listOf(second.downSpeed, first.downSpeed), NetSpeedHistoryUtils.getHistoryList().map { it.downSpeed })
        } finally {
            System.clearProperty("sunny.speed.url")
            System.clearProperty("sunny.speed.host")
            server.stop()
        }
    }

    @Test
    fun historyKeepsTheNewestTwentyAndClears() {
        // This adds entries run 0 through run 20. The list keeps 20, newest first, so the oldest,
        // run 0, is dropped and run 1 ends up last.
        repeat(21) { NetSpeedHistoryUtils.addNetSpeed(NetSpeedBean().apply { createTime = "run $it" }) }
        val kept = NetSpeedHistoryUtils.getHistoryList()
        assertEquals(20, kept.size)
        assertEquals("run 20", kept.first().createTime)
        assertEquals("run 1", kept.last().createTime)

        val activity = Robolectric.buildActivity(NetSpeedHistoryDSActivity::class.java).setup().get()
        assertEquals(20, activity.adapter!!.data.size)
        activity.findViewById<ImageView>(R.id.iv_delete).performClick()
        // Confirming the dialog clears the stored history and the adapter, and hides the delete
        // icon.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()

        assertTrue(NetSpeedHistoryUtils.getHistoryList().isEmpty())
        assertTrue(activity.adapter!!.data.isEmpty())
        assertEquals(View.GONE, activity.findViewById<ImageView>(R.id.iv_delete).visibility)
    }

    @Test
    fun securityCheckMarksItsThreeItemsSafe() {
        val clock = TestScheduler()
        // Every computation-scheduler timer now runs on clock, which moves only when advanced;
        // reset in finally restores the default schedulers for other tests.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val activity = Robolectric.buildActivity(SafeSpeedActivityDS::class.java).setup().get()
            val start = activity.findViewById<TextView>(R.id.tv_start)
            start.performClick()
            assertEquals("检测中", start.text.toString())
            val items = listOf(R.id.tv_progress_name_1, R.id.tv_progress_name_2, R.id.tv_progress_name_3)
            assertEquals(listOf("待检查", "待检查", "待检查"), items.map { activity.findViewById<TextView>(it).text.toString() })

            // Six seconds of virtual time fire the check's timers, and idling the main looper then
            // runs the UI updates they posted.
            clock.advanceTimeBy(6, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(listOf("安全", "安全", "安全"), items.map { activity.findViewById<TextView>(it).text.toString() })
            assertEquals("再次检测", start.text.toString())
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
