/*
 * Starts ad loads through the WindMill SDK for splash, rewarded video, interstitial, full-screen
 * and native placements, and records each result in the AdCacheManager singleton under its luckId.
 * Each loader first stores null for the id and then stores the loaded ad object on success or null
 * again on failure, so readers of the cache see either a ready ad or nothing. Rewarded,
 * interstitial and native-render loads share the private loadCount, which rises on every finished
 * load, success or failure, and is passed to countCallBack. The splash and reward loaders keep
 * their latest ad in object fields, while the others hold theirs only through listener closures
 * and the cache.
 */
package app.ad.preload

import android.app.Activity
import android.content.Context
import android.util.Log
import com.talrevo.base.YSky
import com.talrevo.base.ybuts.SizeUtils
import com.talrevo.luck.listener.MixLoadCallBack
import com.talrevo.luck.listener.SigSplashListener
import com.talrevo.luck.listener.ZMLoadCallBack
import com.talrevo.luck.utils.LuckHelper
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.interstitial.WMInterstitialAd
import com.velrilio.sdk.interstitial.WMInterstitialAdListener
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest
import com.velrilio.sdk.models.AdInfo
import com.velrilio.sdk.natives.WMNativeAd
import com.velrilio.sdk.natives.WMNativeAdRequest
import com.velrilio.sdk.reward.WMRewardAd
import com.velrilio.sdk.reward.WMRewardAdListener
import com.velrilio.sdk.reward.WMRewardAdRequest
import com.velrilio.sdk.reward.WMRewardInfo
import com.velrilio.sdk.splash.WMSplashAd
import com.velrilio.sdk.splash.WMSplashAdRequest

//获取广告实例
object AdLoader {
   

    /**
     * Throws on the cast if context is null or not an Activity; each call replaces splashAd and
     * the manager's listener with new instances.
     */
    fun loadSplash(context: Context?, back: ZMLoadCallBack? = null) {
        // The requested size is the screen size plus 100 dp on each axis; for example, if
        // dp2px(100f) returns 300, a 1080-pixel-wide screen gives a width of 1380.
        val options = HashMap<String?, Any?>().apply {
            put(
                "ad_key_width",
                ScreenMetrics.screenWidth(context) + SizeUtils.dp2px(100f)
            )
            put(
                "ad_key_height",
                ScreenMetrics.screenHeight(context) + SizeUtils.dp2px(100f)
            )
        }
        val req = WMSplashAdRequest(
            Constant.splashLuckId,
            null,
            options
        )
        val splashListener = SigSplashListener(context, back)
        // The listener is stored on the shared manager, so a later splash load replaces the one
        // set here.
        AdCacheManager.getInstance().listener = splashListener
        splashAd = WMSplashAd(context as Activity, req, splashListener)
        // The listener gets the ad object after construction, because the constructor itself needs
        // the listener first.
        splashListener.setSplashBean(splashAd)
        // splashAd was just assigned, so this branch depends on the SDK's isReady; only a
        // not-ready ad is cleared from the cache, loaded and counted with reqCount.
        if (splashAd == null || splashAd?.isReady == false) {
            AdCacheManager.getInstance().put(Constant.splashLuckId, null)
            splashAd?.loadAdOnly()
            YSky.reqCount()
        }
    }

    /**
     * 加载激励视频。
     */
    fun loadRewardVideo(context: Context?, luckId: String, back: ZMLoadCallBack? = null, countCallBack:MixLoadCallBack?=null) {
        // Clearing first means a stale ad under this id is never served while the new one loads.
        AdCacheManager.getInstance().put(luckId, null)
        // Each load keeps its own position, so a later load of another type does not change this
        // one's reports.
        val xBean = YSky.findXBeanByPositionId(YSky.decode(YSky.XT_REWARDVIDEO))
        val req = WMRewardAdRequest(luckId, null, null)
        // The listener is set before loadAd at the end of the method, so no load result can arrive
        // without a handler.
        rewardAd = WMRewardAd(context as Activity, req).also {
            it.setRewardedAdListener(object : WMRewardAdListener {
                override fun onVideoAdLoadSuccess(placementId: String?) {
                    // This reads the object field rewardAd rather than the closure's ad, so it
                    // checks whichever reward ad was created last by any call.
                    if (rewardAd?.isReady != true) {
                        Log.e("sig", "预缓存 激励失败isAdReady为false")
                        AdCacheManager.getInstance().put(luckId, null)
                        // When back is null the whole report block is skipped, so reports and
                        // error only happen for callers that passed a callback.
                        back?.run {
                            // Reports the same status pair as the other failure paths, code 0 with
                            // an empty message and then code 2 with the reason, both tagged with
                            // this placement's position name and id.
                            LuckHelper.reportStatus(
                                0,
                                "BWhTuSPk/FwfCkVIq6abTA==",
                                luckId,
                                "",
                                xBean?.positionName,
                                xBean?.positionId
                            )
                            LuckHelper.reportStatus(
                                2,
                                "BWhTuSPk/FwfCkVIq6abTA==",
                                luckId,
                                "isAdReady为false",
                                xBean?.positionName,
                                xBean?.positionId
                            )
                            error("windRewardedVideoAd isAdReady为false")
                        }
                    } else {
                        Log.e("sig", "预缓存 激励成功")
                        AdCacheManager.getInstance().put(luckId, rewardAd)
                        back?.success()
                    }
                    // loadCount is shared with the interstitial and native-render loaders, so
                    // countCallBack receives a running total across them; for example, after one
                    // interstitial and one reward finish it receives 2.
                    loadCount += 1
                    countCallBack?.requestNum(loadCount)
                }

                // A load error clears the cache entry, reports with the SDK message, which may be
                // null, and counts like a success.
                override fun onVideoAdLoadError(error: WindMillError?, placementId: String?) {
                    Log.e("sig", "预缓存 激励失败${error?.message}")
                    AdCacheManager.getInstance().put(luckId, null)
                    back?.run {
                        LuckHelper.reportStatus(
                            0,
                            "BWhTuSPk/FwfCkVIq6abTA==",
                            luckId,
                            "",
                            xBean?.positionName,
                            xBean?.positionId
                        )
                        LuckHelper.reportStatus(
                            2,
                            "BWhTuSPk/FwfCkVIq6abTA==",
                            luckId,
                            error?.message,
                            xBean?.positionName,
                            xBean?.positionId
                        )
                        error(error?.message)
                    }
                    loadCount += 1
                    countCallBack?.requestNum(loadCount)
                }

                // The play, click, close and reward events are empty here; this loader only
                // handles load results.
                override fun onVideoAdPlayStart(p0: AdInfo?) {
                }

                override fun onVideoAdPlayEnd(p0: AdInfo?) {
                }

                override fun onVideoAdPlayError(p0: WindMillError?, p1: String?) {
                }

                override fun onVideoAdClosed(p0: AdInfo?) {
                }

                override fun onVideoAdClicked(p0: AdInfo?) {
                }

                override fun onVideoRewarded(p0: AdInfo?, p1: WMRewardInfo?) {
                }

            })
        }
        // rewardAd was just assigned, so the load and reqCount run whenever the new ad is not
        // ready.
        if (rewardAd == null || rewardAd?.isReady == false) {
            AdCacheManager.getInstance().put(luckId, null)
            rewardAd?.loadAd()
            YSky.reqCount()
        }
    }


    /**
     * Shares the interstitial path with type 1, which selects the full-video position and the
     * full-screen log text.
     */
    fun loadFullVideo(context: Context?, luckId: String, back: ZMLoadCallBack? = null, countCallBack:MixLoadCallBack? = null) {
        loadInterstitialAd(context, luckId, back, 1,countCallBack)

    }

    // 插屏
    fun loadInterstitial(context: Context?, luckId: String, back: ZMLoadCallBack? = null, countCallBack:MixLoadCallBack? = null) {
        // Type 0 selects the interstitial position and log text.
        loadInterstitialAd(context, luckId, back, 0,countCallBack)
    }

    // luckId 广告ID
    // back 加载回调
    // type 0-插屏 1-全屏
    private var loadCount = 0

    /**
     * Any type other than 0 behaves as full-screen, since every branch on type only tests for 0.
     */
    private fun loadInterstitialAd(context: Context?, luckId: String, back: ZMLoadCallBack? = null, type: Int, countCallBack:MixLoadCallBack? = null) {
        AdCacheManager.getInstance().put(luckId, null)
        // The position is looked up once, before the load starts, and the listener closure reuses
        // it for both reports.
        val xBean = YSky.findXBeanByPositionId(
            YSky.decode(
                if (type == 0) YSky.XT_INTERSTITIAL else YSky.XT_FULLVIDEO
            )
        )

        val windInterstitialAd = WMInterstitialAd(
            context as Activity, WMInterstitialAdRequest(
                luckId, null, null
            )
        ).also {
            it.setInterstitialAdListener(object : WMInterstitialAdListener {
                override fun onInterstitialAdLoadSuccess(placementId: String?) {
                    // it is this call's own ad, so readiness is checked on the exact ad that
                    // finished loading, and only that ad is cached.
                    if (it.isReady) {
                        Log.e("sig", "预缓存 ${if (type == 0) "插屏" else "全屏"}成功")
                        AdCacheManager.getInstance().put(luckId, it)
                        back?.success()
                    } else {
                        Log.e(
                            "sig",
                            "预缓存 ${if (type == 0) "插屏" else "全屏"}失败isAdReady为false"
                        )
                        AdCacheManager.getInstance().put(luckId, null)
                        back?.run {
                            LuckHelper.reportStatus(
                                0,
                                "BWhTuSPk/FwfCkVIq6abTA==",
                                luckId,
                                "",
                                xBean?.positionName,
                                xBean?.positionId
                            )
                            LuckHelper.reportStatus(
                                2,
                                "BWhTuSPk/FwfCkVIq6abTA==",
                                luckId,
                                "isAdReady为false",
                                xBean?.positionName,
                                xBean?.positionId
                            )
                            error("windInterstitialAd isAdReady为false")
                        }
                    }
                    // The counter and countCallBack run after both branches, so a ready failure is counted
                    // like a success.
                    loadCount += 1
                    countCallBack?.requestNum(loadCount)
                }

                // A load error for either type clears the cache, reports with back present, and
                // bumps the shared counter.
                override fun onInterstitialAdLoadError(
                    error: WindMillError?,
                    placementId: String?
                ) {
                    Log.e("sig", "预加载 ${if (type == 0) "插屏" else "全屏"}失败 ${error?.message}")
                    AdCacheManager.getInstance().put(luckId, null)
                    back?.run {
                        LuckHelper.reportStatus(
                            0,
                            "BWhTuSPk/FwfCkVIq6abTA==",
                            luckId,
                            "",
                            xBean?.positionName,
                            xBean?.positionId
                        )
                        LuckHelper.reportStatus(
                            2,
                            "BWhTuSPk/FwfCkVIq6abTA==",
                            luckId,
                            error?.message,
                            xBean?.positionName,
                            xBean?.positionId
                        )
                        error(error?.message)
                    }
                    loadCount += 1
                    countCallBack?.requestNum(loadCount)
                }

                // Playback and click events are not handled by this loader.
                override fun onInterstitialAdPlayStart(adInfo: AdInfo?) {

                }

                override fun onInterstitialAdPlayEnd(adInfo: AdInfo?) {

                }

                override fun onInterstitialAdClicked(adInfo: AdInfo?) {

                }

                override fun onInterstitialAdClosed(adInfo: AdInfo?) {

                }

                override fun onInterstitialAdPlayError(
                    error: WindMillError?,
                    placementId: String?
                ) {
                }


            })
        }
        // A freshly built ad is not ready yet, so the load always runs.
        if (!windInterstitialAd.isReady) {
            AdCacheManager.getInstance().put(luckId, null)
            windInterstitialAd.loadAd()
            YSky.reqCount()
        }

    }

    /**
     * A fire-and-forget native load: it has no callbacks, does not touch loadCount, and calls
     * reqCount straight after starting the load.
     */
    fun loadNativeAd(context: Context?, luckId: String) {
        AdCacheManager.getInstance().put(luckId, null)
        val options = HashMap<String?, Any?>().apply {
            // The width is 80% of the screen, truncated by toInt; a 1081-pixel screen gives 864.8,
            // stored as 864.
            put(
                "ad_key_width",
                (ScreenMetrics.screenWidth(context) * 0.8).toInt()
            )
            put(
                "ad_key_height",
                0
            )
        }
        WMNativeAd(context, WMNativeAdRequest(luckId, null, 3, options)).also {
            it.loadAd(object : WMNativeAd.NativeAdLoadListener {
                override fun onFeedAdLoad(placementId: String?) {
                    Log.e("sig", "预缓存 信息流成功")
                    // Caches the WMNativeAd instance built above under the same luckId that was
                    // cleared at the start.
                    AdCacheManager.getInstance().put(luckId, it)
                }

                override fun onError(error: WindMillError?, placementId: String) {
                    Log.e("sig", "预加载  信息流失败 ${error?.message}")
                    // Failures only clear the cache and log; nothing is reported.
                    AdCacheManager.getInstance().put(luckId, null)
                }
            })
        }
        YSky.reqCount()
    }

    // back 加载回调
    @JvmStatic
    fun loadNativeRender(context: Context?, luckId: String, back: ZMLoadCallBack? = null, countCallBack:MixLoadCallBack? = null) {
        AdCacheManager.getInstance().put(luckId, null)
        val xBean = YSky.findXBeanByPositionId(
            YSky.decode(YSky.XT_NATIVE_RENDER)
        )
        val options = HashMap<String?, Any?>().apply {
            put(
                "ad_key_width",
                (ScreenMetrics.screenWidth(context) * 0.8).toInt()
            )
            put(
                "ad_key_height",
                0
            )
        }
        // Kept in a local so the success handler can cache this exact instance.
        val wmNativeAd =
            WMNativeAd(context, WMNativeAdRequest(luckId, null, 3, options))
        wmNativeAd.loadAd(object : WMNativeAd.NativeAdLoadListener {
            override fun onFeedAdLoad(placementId: String?) {
                Log.e("sig", "预缓存 自渲染信息流成功")
                // Unlike loadNativeAd, this path notifies back, countCallBack and the counter on success.
                AdCacheManager.getInstance().put(luckId, wmNativeAd)
                back?.success()
                loadCount += 1
                countCallBack?.requestNum(loadCount)
            }

            // Matches the other failure paths: clear the entry, report only when back is given,
            // then count.
            override fun onError(error: WindMillError?, placementId: String) {
                Log.e("sig", "预加载  自渲染信息流失败 ${error?.message}")
                AdCacheManager.getInstance().put(luckId, null)
                back?.run {
                    LuckHelper.reportStatus(
                        0,
                        "BWhTuSPk/FwfCkVIq6abTA==",
                        luckId,
                        "",
                        xBean?.positionName,
                        xBean?.positionId
                    )
                    LuckHelper.reportStatus(
                        2,
                        "BWhTuSPk/FwfCkVIq6abTA==",
                        luckId,
                        error?.message,
                        xBean?.positionName,
                        xBean?.positionId
                    )
                    error(error?.message)
                }
                loadCount += 1
                countCallBack?.requestNum(loadCount)
            }
        })
        // reqCount runs once per call after the load is started, regardless of its outcome.
        YSky.reqCount()
    }


    /**
     * The latest splash ad from loadSplash; each call overwrites it.
     */
    private var splashAd: WMSplashAd? = null
    /**
     * The latest reward ad; the reward listener reads this field rather than its own closure.
     */
    private var rewardAd: WMRewardAd? = null

}
