/*
 * Drives the ad pipeline with ads switched on through a system property that is set before each
 * test and cleared after it. Each test makes a request with either a callback or a Recorder
 * listener, runs the main looper while background loads answer, and checks the counts or order of
 * the events that arrived. Some tests put subclasses of the SDK's ad types into the shared
 * AdCacheManager, whose overrides decide what a load finds. Others set RenderNativeActivity's
 * static fields before starting that screen.
 */
package com.xy.tool.sunny.ads

import com.xy.tool.sunny.AppTest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.ad.ad.ad.SigRewardVideoAd
import app.ad.preload.AdCacheManager
import app.ad.preload.Constant
import app.ad.preload.sigmix.SigMixVideoAd
import com.anythink.core.api.ATBiddingListener
import com.talrevo.base.YSky
import com.talrevo.base.mode.YBean
import com.talrevo.luck.act.RenderNativeActivity
import com.talrevo.luck.adapter.VivoSplashAdapter
import com.talrevo.luck.listener.YPostListener
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.c.b
import com.velrilio.sdk.models.AdInfo
import com.velrilio.sdk.natives.WMNativeAd
import com.velrilio.sdk.natives.WMNativeAdData
import com.velrilio.sdk.natives.WMNativeAdRequest
import com.velrilio.sdk.reward.WMRewardAd
import com.velrilio.sdk.reward.WMRewardAdListener
import com.velrilio.sdk.reward.WMRewardAdRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** With ads on, a LuckSource request goes through the ad adapters to the ad SDK and ends in onClose. */
class LuckSourceTest : AppTest() {
    /**
     * Incremented by callBack; the first test checks both after each of its two requests.
     */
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
        // Must be set before any ad loads in the test, since it switches ads on.
        System.setProperty(YSky.ADS_SETTING, "on")
    }

    @After
    fun tearDown() {
        System.clearProperty(YSky.ADS_SETTING)
    }

    /** The ad loads run on a worker thread and answer on the main looper. */
    private fun runUntilClosed(count: Int) {
        // Up to 600 rounds, each sleeping 5ms of real time for the worker thread and advancing the
        // looper 100ms so that delayed callbacks come due. It returns early once enough closes
        // have arrived; on timeout it simply returns, and the assertions that follow fail.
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
        // Waits for the first close; by then one show and one close must both have been counted.
        runUntilClosed(1)
        assertEquals(1, shown)
        assertEquals(1, closed)

        // A native slot with its container (the first ad's showing has started refilling the cache).
        val container = FrameLayout(activity)
        // callBack is shared, so its counters keep growing: after this second request both must
        // reach 2.
        LuckSource.Builder(activity, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE)))
            .setViewGroup(container).setPreload(true).setType(1).setYResultCallBack(callBack).builder().load()
        runUntilClosed(2)
        assertEquals(2, shown)
        assertEquals(2, closed)
    }

    /** An adapter's events, as "kind luckId". */
    private class Recorder : YPostListener {
        /**
         * Events are kept in arrival order, so a test can compare the whole sequence.
         */
        val events = mutableListOf<String>()
        fun count(event: String) = events.count { it == event }
        /**
         * Only success, fail, request and close are recorded; the other four events are ignored.
         */
        override fun onSuccess(luckName: String?, luckId: String?, networkName: String?, slotId: String?, price: String?, wz: String?, yBean: YBean?) {
            events += "success $luckId"
        }
        override fun onFail(luckName: String?, luckId: String?, msg: String?) {
            events += "fail $luckId"
        }
        override fun onRequest(luckName: String?, luckId: String?) {
            events += "request $luckId"
        }
        override fun onClose(luckName: String?, luckId: String?) {
            events += "close $luckId"
        }
        override fun onClick(luckName: String?, luckId: String?) {}
        override fun onExpore(luckName: String?, luckId: String?) {}
        override fun onAutoClose(luckName: String?, luckId: String?) {}
        override fun onRenderSuccess(luckName: String?, luckId: String?) {}
    }

    /** A cached native render ad that outbids the rest for its first two picks but has no ad to show. */
    private class EmptyNativeAd(activity: Activity) :
        WMNativeAd(activity, WMNativeAdRequest(Constant.nativeRenderLuckId, null, 3, HashMap())) {
        /**
         * Counts calls to checkValidAdCaches: the first two return one AdInfo with eCPM "9", and
         * later calls return none.
         */
        private var picks = 0
        override fun checkValidAdCaches(): List<AdInfo> =
            if (++picks <= 2) listOf(object : AdInfo(Constant.nativeRenderLuckId) { override fun geteCPM() = "9" }) else emptyList()
        /**
         * No ad data, so picking this ad leaves nothing to show.
         */
        override fun getNativeADDataList(): List<WMNativeAdData> = emptyList()
    }

    @Test
    fun mixedSourceLoadsAgainOnceWhenARoundShowsNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ids = listOf(Constant.interLuckId, Constant.fullLuckId, Constant.rewardLuckId, Constant.nativeRenderLuckId)
        // Empties the four shared cache slots so ads left by earlier tests take no part in this
        // round.
        ids.forEach { AdCacheManager.getInstance()[it] = null }
        AdCacheManager.getInstance()[Constant.nativeRenderLuckId] = EmptyNativeAd(activity)
        val recorder = Recorder()
        SigMixVideoAd().setActivity(activity).setYPostListener(recorder).onLoad()

        // The first round's pick shows nothing, so a second round loads; its last result shows one ad.
        waitFor("an ad shown") { recorder.events.any { it.startsWith("success") } }
        // After the first success the test keeps looping 30 more rounds, so any extra request or
        // success would be recorded before the counts are checked.
        repeat(30) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Expects exactly three requests for the interstitial id and one success overall; any
        // further round would break these counts.
        assertEquals(3, recorder.count("request ${Constant.interLuckId}"))
        assertEquals(1, recorder.events.count { it.startsWith("success") })
        // Empties the slots again so the empty native ad does not reach later tests.
        ids.forEach { AdCacheManager.getInstance()[it] = null }
    }

    /** A loaded reward video that fails to play. */
    private class UnplayableRewardAd(activity: Activity) : WMRewardAd(activity, WMRewardAdRequest("test_reward", null, null)) {
        /**
         * Keeps the listener the ad code installs, so show can report to it.
         */
        private var listener: WMRewardAdListener? = null
        override fun setRewardedAdListener(listener: WMRewardAdListener?) {
            this.listener = listener
        }
        /**
         * Reporting ready lets the load go straight to show, which reports a play error at once.
         */
        override fun isReady() = true
        override fun show(activity: Activity?, options: MutableMap<String, Any>?) {
            listener?.onVideoAdPlayError(WindMillError("cannot play"), "test_reward")
        }
    }

    @Test
    fun rewardVideoThatFailsToPlayEndsTheRequest() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdCacheManager.getInstance()["test_reward"] = UnplayableRewardAd(activity)
        val recorder = Recorder()
        SigRewardVideoAd().setActivity(activity).setLuckId("test_reward").setYPostListener(recorder).onLoad()
        // The assertion runs right after onLoad without running the looper, so the request and the
        // fail must both arrive within that call, in that order, with nothing else.
        assertEquals(listOf("request test_reward", "fail test_reward"), recorder.events)
    }

    @Test
    fun nativeScreenWithoutAnAdClosesAndFails() {
        val recorder = Recorder()
        // With no native ad set, setup must finish the screen and report exactly one fail for the
        // native render id.
        RenderNativeActivity.wMNativeAd = null
        RenderNativeActivity.yPostListener = recorder
        val screen = Robolectric.buildActivity(RenderNativeActivity::class.java).setup().get()
        assertTrue(screen.isFinishing)
        assertEquals(listOf("fail ${Constant.nativeRenderLuckId}"), recorder.events)
        // The static listener outlives the test, so it is cleared to keep later tests from
        // reporting to this recorder.
        RenderNativeActivity.yPostListener = null
    }

    @Test
    fun vivoSplashBidWithoutAPriceIsAnswered() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answers = 0
        // The empty second map gives the bid no price; the listener must still be answered exactly
        // once after the looper runs.
        VivoSplashAdapter().startBiddingRequest(activity, mapOf("app_id" to "app", "unit_id" to "unit"), emptyMap(),
            ATBiddingListener { _, _ -> answers++ })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, answers)
    }

    @Test
    fun cacheFoldersWithoutExternalStorage() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // A context that reports no external cache directory, as on a device without external
        // storage.
        val noExternal = object : ContextWrapper(app) {
            override fun getExternalCacheDir(): File? = null
        }
        b.a(noExternal, null)
        assertEquals(app.cacheDir.absolutePath, b.a())
        b.a(noExternal, "ads")
        assertEquals(File(app.cacheDir, "ads").absolutePath, b.a())
        assertNull(b.b)
    }
}
