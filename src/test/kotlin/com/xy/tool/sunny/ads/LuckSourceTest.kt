package com.xy.tool.sunny.ads

import com.xy.tool.sunny.AppTest
import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.talrevo.base.YSky
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** With ads on, a LuckSource request goes through the ad adapters to the ad SDK and ends in onClose. */
class LuckSourceTest : AppTest() {
    private var shown = 0
    private var closed = 0
    private val callBack = object : YResultCallBack {
        override fun onSuccess() {
            shown++
        }

        override fun onClose() {
            closed++
        }
    }

    @Before
    fun setUp() {
        System.setProperty(YSky.ADS_SETTING, "on")
    }

    @After
    fun tearDown() {
        System.clearProperty(YSky.ADS_SETTING)
    }

    /** The ad loads run on a worker thread and answer on the main looper. */
    private fun runUntilClosed(count: Int) {
        repeat(600) {
            if (closed >= count) return
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun interstitialAndNativeContainerLoadsShowAnAdThenClose() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // As the screens ask for an interstitial: the configured luck source decides the position.
        LuckSource.Builder(
            activity,
            if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
        ).setPreload(true).setYResultCallBack(callBack).builder().load()
        runUntilClosed(1)
        assertEquals(1, shown)
        assertEquals(1, closed)

        // A native slot with its container (the first ad's showing has started refilling the cache).
        val container = FrameLayout(activity)
        LuckSource.Builder(activity, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE)))
            .setViewGroup(container).setPreload(true).setType(1).setYResultCallBack(callBack).builder().load()
        runUntilClosed(2)
        assertEquals(2, shown)
        assertEquals(2, closed)
    }
}
