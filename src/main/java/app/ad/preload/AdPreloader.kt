/*
 * Warms the ad cache for splash, interstitial, full-screen, native, native-render and rewarded
 * placements, then reports through a ZMLoadCallBack once enough results are in. startPreload
 * resets the shared state and starts a thread that, for each placement, either loads through
 * AdLoader or counts a usable cached ad as one result. Load results come back through the
 * listener's requestNum. checkRequestCount runs under the object's lock and calls showBestCachedAd
 * once per round after four or more results. showBestCachedAd compares the top-eCPM valid cache of
 * each placement and calls success or error.
 */
package app.ad.preload

import android.content.Context
import android.util.Log
import com.talrevo.base.YSky
import com.talrevo.luck.listener.MixLoadCallBack
import com.talrevo.luck.listener.ZMLoadCallBack
import com.velrilio.sdk.interstitial.WMInterstitialAd
import com.velrilio.sdk.models.AdInfo
import com.velrilio.sdk.natives.WMNativeAd
import com.velrilio.sdk.reward.WMRewardAd
import com.velrilio.sdk.splash.WMSplashAd

object AdPreloader {
    /**
     * Set again by each startPreload call; while it is null, results are still counted but no pick
     * is made, because checkRequestCount requires it.
     */
    private var callBack: ZMLoadCallBack? = null
    /**
     * Running total of load results and already-ready caches in the current round; it is zeroed
     * when a round starts and again after a pick.
     */
    private var requestCount = 0
    /**
     * Latches true after the first pick so that later results in the same round do not trigger a
     * second callback.
     */
    private var picked = false

    /**
     * Only the interstitial, full-screen, native-render and rewarded loads get this listener; the
     * splash and native loads never add to requestCount.
     */
    private val listener = object : MixLoadCallBack {
        override fun requestNum(count: Int) {
            // Adds whatever count the loader reports, which may be more than one; the threshold
            // check afterwards takes the same lock again.
            synchronized(AdPreloader) { requestCount += count }
            checkRequestCount()
        }
    }

    @JvmStatic
    fun startPreload(
        ctx: Context,
        callBack: ZMLoadCallBack? = null,
        skipSplashAndNative: Boolean = true
    ) {
        // Resetting all three fields starts a new round, so a pick can happen again even if an
        // earlier round already picked.
        AdPreloader.callBack = callBack
        requestCount = 0
        picked = false

        Log.e("dst", "preloadad sigmob")
        // The cache checks and load calls run off the caller's thread. requestCount and picked
        // are also changed from listener callbacks; the additions and the check hold the
        // object's lock.
        Thread {
            // 开屏广告id处理
            if (YSky.getOpenScreenSwitch() == 1) {
                // The splash reload only runs when skipSplashAndNative is false and a splash id has been set.
                // It is skipped when the switch is not 1.
                if (!Constant.splashLuckId.isNullOrEmpty() && !skipSplashAndNative) {
                    // A missing entry triggers a load, a WMSplashAd that is not ready triggers a
                    // reload, and an entry of any other type is left alone.
                    if (AdCacheManager.getInstance().get(Constant.splashLuckId) == null) {
                        AdLoader.loadSplash(ctx)
                    } else {
                        val ad = AdCacheManager.getInstance().get(Constant.splashLuckId)
                        if (ad is WMSplashAd) {
                            if (!ad.isReady) {
                                AdLoader.loadSplash(ctx)
                            }
                        }
                    }
                }
            }


            //插页广告
            if (AdCacheManager.getInstance().get(Constant.interLuckId) == null) {
                // A missing entry loads with the listener; a ready WMInterstitialAd counts as one
                // result at once, so four ready placements reach the threshold with no load at
                // all. A cached entry of another type neither loads nor counts.
                AdLoader.loadInterstitial(ctx, Constant.interLuckId, null, listener)
            } else {
                val ad = AdCacheManager.getInstance().get(Constant.interLuckId)
                if (ad is WMInterstitialAd) {
                    if (!ad.isReady) {
                        AdLoader.loadInterstitial(ctx, Constant.interLuckId, null, listener)
                    } else {
                        synchronized(AdPreloader) { requestCount++ }
                        checkRequestCount()
                    }
                }
            }

            //全屏广告（插屏广告）
            if (AdCacheManager.getInstance().get(Constant.fullLuckId) == null) {
                // Follows the interstitial rule, and the full-screen cache entry is also expected
                // to be a WMInterstitialAd.
                AdLoader.loadFullVideo(ctx, Constant.fullLuckId, null, listener)
            } else {
                val ad = AdCacheManager.getInstance().get(Constant.fullLuckId)
                if (ad is WMInterstitialAd) {
                    if (!ad.isReady) {
                        AdLoader.loadFullVideo(ctx, Constant.fullLuckId, null, listener)
                    } else {
                        synchronized(AdPreloader) { requestCount++ }
                        checkRequestCount()
                    }
                }
            }

            //原生广告
            if (!skipSplashAndNative) {
                // Native readiness is judged by a non-empty nativeADDataList instead of isReady;
                // like splash, nothing here counts toward the threshold.
                if (AdCacheManager.getInstance().get(Constant.nativeLuckId) == null) {
                    AdLoader.loadNativeAd(ctx, Constant.nativeLuckId)
                } else {
                    val ad = AdCacheManager.getInstance().get(Constant.nativeLuckId)
                    if (ad is WMNativeAd) {
                        val cacheData = ad.nativeADDataList
                        if (cacheData.isEmpty()) {
                            AdLoader.loadNativeAd(ctx, Constant.nativeLuckId)
                        }
                    }
                }
            }


            // 原生模板广告
            if (AdCacheManager.getInstance().get(Constant.nativeRenderLuckId) == null) {
                // Counted like the other placements that use the listener, with a non-empty
                // nativeADDataList standing in for ready.
                AdLoader.loadNativeRender(
                    ctx,
                    Constant.nativeRenderLuckId, null, listener
                )
            } else {
                val ad = AdCacheManager.getInstance().get(Constant.nativeRenderLuckId)
                if (ad is WMNativeAd) {
                    val cacheData = ad.nativeADDataList
                    if (cacheData.isEmpty()) {
                        AdLoader.loadNativeRender(
                            ctx,
                            Constant.nativeRenderLuckId, null, listener
                        )
                    } else {
                        synchronized(AdPreloader) { requestCount++ }
                        checkRequestCount()
                    }
                }
            }

            ///激励视频广告
            if (AdCacheManager.getInstance().get(Constant.rewardLuckId) == null || callBack == null) {
                // This also reloads when callBack is null, even if an ad is cached; only when a
                // callback is given does a ready WMRewardAd count as one result.
                AdLoader.loadRewardVideo(ctx, Constant.rewardLuckId, null, listener)
            } else {
                val ad = AdCacheManager.getInstance().get(Constant.rewardLuckId)
                if (ad is WMRewardAd) {
                    if (!ad.isReady) {
                        AdLoader.loadRewardVideo(ctx, Constant.rewardLuckId, null, listener)
                    } else {
                        synchronized(AdPreloader) { requestCount++ }
                        checkRequestCount()
                    }
                }
            }
        }.start()
    }


    fun showBestCachedAd() {
        // Holds at most one candidate per placement: the top-eCPM valid cache from each of the
        // four counted placements.
        val best = arrayListOf<AdInfo>()
        val windInterstitialAd = AdCacheManager.getInstance().get(
            Constant.interLuckId
        ) as? WMInterstitialAd
        val fullAd = AdCacheManager.getInstance().get(
            Constant.fullLuckId
        ) as? WMInterstitialAd
        val windRewardedVideoAd = AdCacheManager.getInstance().get(
            Constant.rewardLuckId
        ) as? WMRewardAd
        val wMNativeAdRender = AdCacheManager.getInstance().get(
            Constant.nativeRenderLuckId
        ) as? WMNativeAd

        // A failed safe cast leaves the variable null, so that placement adds no candidate.
        val validCachesWind = windInterstitialAd?.checkValidAdCaches()
        if (!validCachesWind.isNullOrEmpty()) {
            // Example: valid caches with eCPM 1.5 and 2.8 make the 2.8 one this placement's
            // candidate.
            val maxBy = validCachesWind.maxByOrNull {
                it.geteCPM().toDouble()
            }
            if (maxBy != null) {
                best.add(maxBy)
            }
        }


        val validCacheFull = fullAd?.checkValidAdCaches()
        if (!validCacheFull.isNullOrEmpty()) {
            val maxBy = validCacheFull.maxByOrNull {
                it.geteCPM().toDouble()
            }
            if (maxBy != null) {
                best.add(maxBy)
            }
        }

        val validCacheReward = windRewardedVideoAd?.checkValidAdCaches()
        if (!validCacheReward.isNullOrEmpty()) {
            val maxBy = validCacheReward.maxByOrNull {
                it.geteCPM().toDouble()
            }
            if (maxBy != null) {
                best.add(maxBy)
            }
        }

        val validNativeAdRender = wMNativeAdRender?.checkValidAdCaches()
        if (!validNativeAdRender.isNullOrEmpty()) {
            val maxBy = validNativeAdRender.maxByOrNull {
                it.geteCPM().toDouble()
            }
            if (maxBy != null) {
                best.add(maxBy)
            }
        }

        // Example: candidates of interstitial 2.8 and rewarded 5.2 select the rewarded one, and
        // its placementId picks the branch below.
        if (!best.isNullOrEmpty()) {
            val maxBy = best.maxByOrNull {
                it.geteCPM().toDouble()
            }
            maxBy?.let {
                when (it.placementId) {
                    Constant.interLuckId -> {
                        if (windInterstitialAd != null) {
                            if (windInterstitialAd.isReady) {
                                Log.e("sig", "有缓存 windInterstitialAd to show")
                                callBack?.success()
                            }
                        }
                        return
                    }

                    Constant.fullLuckId -> {
                        if (fullAd != null) {
                            if (fullAd.isReady) {
                                Log.e("sig", "有缓存 windfullAd to show")
                                callBack?.success()
                            }
                        }
                        return
                    }

                    Constant.rewardLuckId -> {
                        if (windRewardedVideoAd != null) {
                            if (windRewardedVideoAd.isReady) {
                                Log.e("sig", "有缓存 windRewardedVideoAd to show")
                                callBack?.success()
                            }
                        }
                        return
                    }

                    // This branch checks only that the ad object exists, not readiness or its data
                    // list.
                    Constant.nativeRenderLuckId -> {
                        if (wMNativeAdRender != null) {
                            Log.e("sig", "预缓存 wMNativeAd to show")
                            callBack?.success()
                        }
                        return
                    }
                }
            }
        } else {
            // Reached when none of the four placements has a valid cache.
            callBack?.error("all load failed")
        }
    }


    @Synchronized
    fun checkRequestCount() {
        Log.e("dst", "requestNum $requestCount")
        // 请求结果数达到 4 后只挑选一次 eCPM 最高的缓存
        if (requestCount >= 4 && callBack != null && !picked) {
            picked = true
            // picked alone stops a second pick; zeroing the count starts the tally over for
            // logging and the next check.
            requestCount = 0
            showBestCachedAd()
        }
    }

}
