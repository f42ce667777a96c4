/*
 * Shows one video or native ad from four ad placements: interstitial, full-screen, rewarded and
 * native render. onLoad first sends a request event for each placement. It then takes the
 * highest-eCPM valid ad from each placement's entry in the shared AdCacheManager, and shows
 * whichever of those has the highest eCPM. If nothing is shown, it loads all four placements on a
 * background thread. Each listener caches its ad and counts the result in requestCount. A
 * successful result that brings the count to four calls onLoad again, which now picks from the
 * refreshed cache. When an ad starts playing, the success event is reported with a computed price,
 * all four cache entries are cleared and AdPreloader is started.
 */
package app.ad.preload.sigmix

import android.util.Log
import app.ad.preload.AdCacheManager
import app.ad.preload.AdEventTracker
import app.ad.preload.AdPreloader
import app.ad.preload.Constant
import app.ad.preload.PriceCalculator
import app.ad.preload.ScreenMetrics
import com.talrevo.base.YSky
import com.talrevo.base.ybuts.SizeUtils
import com.talrevo.luck.act.RenderNativeActivity
import com.talrevo.luck.listener.YBaseParams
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

class SigMixVideoAd : YBaseParams() {
    /**
     * Set either by loadInterstitial or to the cached interstitial chosen in onLoad.
     * interstitialListener reads its readiness, and onRecycle destroys it and clears it.
     */
    private var interstitialAd: WMInterstitialAd? = null
    /**
     * Also a WMInterstitialAd, but for fullLuckId. It is read by fullAdListener and has the same
     * lifecycle as interstitialAd.
     */
    private var fullAd: WMInterstitialAd? = null
    private var rewardAd: WMRewardAd? = null
    /**
     * Unlike the other three fields, loadNative reuses this object when it is not null instead of
     * building a new one.
     */
    private var nativeAd: WMNativeAd? = null

    /**
     * Size in pixels, set by calculateAdSize before any load. It is sent as both the width and the
     * height of the native request.
     */
    private var adSize = 0

    // 每种广告缓存中 eCPM 最高的一条
    private var adInfoList: MutableList<AdInfo?>? = null


    /**
     * Reached from the caller and again from each load listener once requestCount hits four. It
     * returns as soon as a cached ad is shown; otherwise it starts a new load round.
     */
    override fun onLoad() {
        // All four request events are sent on every entry, including re-entries from the load
        // listeners.
        yPostListener?.onRequest("BWhTuSPk/FwfCkVIq6abTA==", Constant.interLuckId)
        yPostListener?.onRequest("BWhTuSPk/FwfCkVIq6abTA==", Constant.fullLuckId)
        yPostListener?.onRequest("BWhTuSPk/FwfCkVIq6abTA==", Constant.rewardLuckId)
        yPostListener?.onRequest("BWhTuSPk/FwfCkVIq6abTA==", Constant.nativeRenderLuckId)

        AdEventTracker.getInstance().reportLoad()
        // 计算广告尺寸
        calculateAdSize()

        // A new list on every call, so earlier calls leave nothing behind. It holds at most one
        // entry per placement, so at most four.
        adInfoList = ArrayList()
        // Entries may be null or of another type; the is-checks below skip those.
        val cachedInter = AdCacheManager.getInstance()[Constant.interLuckId]
        val cachedFull = AdCacheManager.getInstance()[Constant.fullLuckId]
        val cachedReward = AdCacheManager.getInstance()[Constant.rewardLuckId]
        val cachedNative = AdCacheManager.getInstance()[Constant.nativeRenderLuckId]

        // 检查插屏广告缓存
        if (cachedInter is WMInterstitialAd) {
            // If checkValidAdCaches returns null or an empty list, maxByOrNull gives null and
            // nothing is added. For example, valid ads with eCPM 12.5 and 30 add only the 30
            // entry.
            cachedInter.checkValidAdCaches()?.maxByOrNull { it.geteCPM().toDouble() }?.let { adInfoList?.add(it) }
        }
        // 检查全屏广告缓存
        if (cachedFull is WMInterstitialAd) {
            cachedFull.checkValidAdCaches()?.maxByOrNull { it.geteCPM().toDouble() }?.let { adInfoList?.add(it) }
        }
        // 检查激励广告缓存
        if (cachedReward is WMRewardAd) {
            cachedReward.checkValidAdCaches()?.maxByOrNull { it.geteCPM().toDouble() }?.let { adInfoList?.add(it) }
        }
        // 检查原生广告缓存
        if (cachedNative is WMNativeAd) {
            cachedNative.checkValidAdCaches()?.maxByOrNull { it.geteCPM().toDouble() }?.let { adInfoList?.add(it) }
        }

        if (!adInfoList.isNullOrEmpty()) {
            // 展示 eCPM 最高的缓存广告
            val bestAd = adInfoList!!.maxByOrNull { it!!.geteCPM().toDouble() }
            // The branch is chosen by the winner's placementId. If it matches none of the four, or
            // the matching ad is not ready, nothing returns and control falls through to a fresh
            // load.
            when (bestAd?.placementId) {
                Constant.interLuckId -> {
                    if (cachedInter is WMInterstitialAd) {
                        // Assigned before the readiness check, so the field holds the cached
                        // object even when it is not shown. loadInterstitial later replaces it.
                        interstitialAd = cachedInter
                        if (cachedInter.isReady) {
                            Log.e(tag, "有缓存 windInterstitialAd to show")
                            // The listener is attached before show, so play-start, click and close
                            // events from a cached ad reach this instance.
                            cachedInter.setInterstitialAdListener(interstitialListener)
                            cachedInter.show(activity, null)
                            return
                        }
                    }
                }

                Constant.fullLuckId -> {
                    if (cachedFull is WMInterstitialAd) {
                        fullAd = cachedFull
                        if (cachedFull.isReady) {
                            Log.e(
                                tag,
                                "有缓存 windfullAd to show"
                            )
                            cachedFull.setInterstitialAdListener(fullAdListener)
                            cachedFull.show(activity, null)
                            return
                        }
                    }
                }

                Constant.rewardLuckId -> {
                    if (cachedReward is WMRewardAd) {
                        rewardAd = cachedReward
                        if (cachedReward.isReady) {
                            Log.e(
                                tag,
                                "有缓存 windRewardedVideoAd to show"
                            )
                            cachedReward.setRewardedAdListener(rewardListener)
                            cachedReward.show(activity, null)
                            return
                        }
                    }
                }

                Constant.nativeRenderLuckId -> {
                    // Native ads have no isReady check here. They need a non-empty
                    // nativeADDataList, and RenderNativeActivity does the display.
                    if (cachedNative is WMNativeAd) {
                        nativeAd = cachedNative
                        Log.e(
                            tag,
                            "预缓存 wMNativeAd to show"
                        )
                        if (cachedNative.nativeADDataList != null && cachedNative.nativeADDataList!!.size > 0) {
                            startRenderNativeActivity()
                            return
                        }
                    }
                }
            }
        }
        // Loading runs on a new thread, so onLoad returns at once. Results arrive through the
        // listeners.
        Thread {
            loadAll()
        }.start()
    }

    /**
     * Each of the four loads adds one to requestCount on success or error. Once the total reaches
     * 4, a later success calls onLoad to show the best cached ad. Each round counts from zero.
     */
    private fun loadAll() {
        requestCount = 0
        // Starts all four loads one after another. Their callbacks may arrive in any order.
        loadInterstitial()
        loadFull()
        loadReward()
        loadNative()
    }

    private val tag = "SigMixVideo"
    /**
     * Results of the current load round; loadAll sets it back to zero, so only a round's fourth
     * result can call onLoad.
     */
    private var requestCount = 0
    /**
     * Shared by freshly loaded and cached interstitial ads. Load results update requestCount and
     * the cache, and show events go to yPostListener.
     */
    private var interstitialListener = object : WMInterstitialAdListener {
        override fun onInterstitialAdLoadSuccess(s: String?) {
            Log.d(tag, "onInterLoadSuccess")
            // A success counts only if the ad is ready. Otherwise the cache entry is cleared, a
            // close event is sent and onRecycle destroys all held ads, with no count added.
            if (interstitialAd != null && interstitialAd!!.isReady) {
                requestCount++
                AdCacheManager.getInstance()[Constant.interLuckId] = interstitialAd
                // Example: interstitial error (1), full success (2), reward success (3), native
                // success (4). The native callback then calls onLoad, which picks the best from
                // the cache.
                if (requestCount >= 4) {
                    onLoad()
                }
            } else {
                AdCacheManager.getInstance()[Constant.interLuckId] = null
                yPostListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", Constant.interLuckId)
                onRecycle()
            }
        }

        override fun onInterstitialAdPlayStart(adInfo: AdInfo?) {
            Log.d(
                tag,
                "onInterLoadSuccess " + adInfo?.geteCPM()
            )
            // The same PriceCalculator result goes both to the tracker and to onSuccess below.
            AdEventTracker.getInstance().track(2, PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1))

            yPostListener?.onSuccess(
                "BWhTuSPk/FwfCkVIq6abTA==", Constant.interLuckId,
                adInfo?.networkPlacementId,
                adInfo?.networkName,
                PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1),
                adInfo?.networkId.toString(),
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
            )
            // Once any ad plays, every cached entry is dropped, so the next onLoad cannot reuse a
            // sibling. AdPreloader is then started with the current activity.
            clearCache()
            AdPreloader.startPreload(activity)
        }

        override fun onInterstitialAdPlayEnd(adInfo: AdInfo?) {
            Log.d(tag, "onInterPlayEnd")
        }

        override fun onInterstitialAdLoadError(windMillError: WindMillError?, s: String?) {
            Log.d(
                tag,
                "onInterLoadError " + windMillError?.message
            )
            AdCacheManager.getInstance()[Constant.interLuckId] = null
            // Errors count too, so a failed placement still moves the round toward four, but this
            // callback never calls onLoad itself.
            ++requestCount
            // With a null error object the result is only counted; onFail and onRecycle run only
            // for a non-null error.
            if (windMillError != null) {
                yPostListener?.onFail(
                    "BWhTuSPk/FwfCkVIq6abTA==",
                    Constant.interLuckId,
                    "VideoError - $s"
                )
                onRecycle()
            }
        }

        override fun onInterstitialAdClicked(adInfo: AdInfo?) {
            Log.d(tag, "onInterClicked")
            yPostListener?.onClick("BWhTuSPk/FwfCkVIq6abTA==", Constant.interLuckId)
        }

        // A play failure reports onFail and destroys all held ads through onRecycle.
        override fun onInterstitialAdPlayError(windMillError: WindMillError?, s: String?) {
            Log.d(tag, "onInterPlayError")
            yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", Constant.interLuckId, "VideoError - $s")
            onRecycle()
        }

        // Closing reports onClose and then destroys all held ads.
        override fun onInterstitialAdClosed(adInfo: AdInfo?) {
            Log.d(tag, "onInterClosed")
            yPostListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", Constant.interLuckId)
            onRecycle()
        }
    }

    /**
     * Mirrors interstitialListener, but works with fullAd and fullLuckId and looks up the
     * XT_FULLVIDEO position on play start.
     */
    private var fullAdListener = object : WMInterstitialAdListener {
        override fun onInterstitialAdLoadSuccess(s: String?) {
            Log.d(tag, "onFullLoadSuccess")
            if (fullAd != null && fullAd!!.isReady) {
                requestCount++
                AdCacheManager.getInstance()[Constant.fullLuckId] = fullAd
                if (requestCount >= 4) {
                    onLoad()
                }
            } else {
                AdCacheManager.getInstance()[Constant.fullLuckId] = null
                yPostListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", Constant.fullLuckId)
                onRecycle()
            }
        }

        override fun onInterstitialAdPlayStart(adInfo: AdInfo?) {
            Log.d(tag, "onFullPlayStart " + adInfo?.geteCPM())
            AdEventTracker.getInstance().track(2, PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1))

            yPostListener?.onSuccess(
                "BWhTuSPk/FwfCkVIq6abTA==", Constant.fullLuckId,
                adInfo?.networkPlacementId,
                adInfo?.networkName,
                PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1),
                adInfo?.networkId.toString(),
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_FULLVIDEO))
                )
            clearCache()
            AdPreloader.startPreload(activity)
        }

        override fun onInterstitialAdPlayEnd(adInfo: AdInfo?) {
            Log.d(tag, "onFullPlayEnd")
        }

        override fun onInterstitialAdLoadError(windMillError: WindMillError?, s: String?) {
            Log.d(
                tag,
                "onFullAdLoadError " + windMillError?.message
            )
            AdCacheManager.getInstance()[Constant.fullLuckId] = null
            ++requestCount
            if (windMillError != null) {
                yPostListener?.onFail(
                    "BWhTuSPk/FwfCkVIq6abTA==",
                    Constant.fullLuckId,
                    "VideoError - $s"
                )
                onRecycle()
            }
        }

        override fun onInterstitialAdClicked(adInfo: AdInfo?) {
            Log.d(tag, "onFullClicked")
            yPostListener?.onClick("BWhTuSPk/FwfCkVIq6abTA==", Constant.fullLuckId)
        }

        override fun onInterstitialAdPlayError(windMillError: WindMillError?, s: String?) {
            Log.d(tag, "onFullPlayError")
            yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", Constant.fullLuckId, "VideoError - $s")
            onRecycle()
        }

        override fun onInterstitialAdClosed(adInfo: AdInfo?) {
            Log.d(tag, "onFullAdClosed")
            yPostListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", Constant.fullLuckId)
            onRecycle()
        }
    }

    /**
     * Unlike the interstitial listeners, a load error always reports and recycles, whatever the
     * error object holds. The failure text embeds the error object instead of s, and closing does
     * not call onRecycle.
     */
    private var rewardListener = object : WMRewardAdListener {
        override fun onVideoAdLoadSuccess(s: String?) {
            Log.d(tag, "onRewardLoadSuccess")
            if (rewardAd != null && rewardAd!!.isReady) {
                requestCount++
                AdCacheManager.getInstance()[Constant.rewardLuckId] = rewardAd
                if (requestCount >= 4) {
                    onLoad()
                }
            } else {
                AdCacheManager.getInstance()[Constant.rewardLuckId] = null
                yPostListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", Constant.rewardLuckId)
                onRecycle()
            }
        }

        override fun onVideoAdPlayStart(adInfo: AdInfo?) {
            Log.d(
                tag,
                "onRewardAdPlayStart " + adInfo?.geteCPM()
            )
            AdEventTracker.getInstance().track(2, PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1))

            yPostListener?.onSuccess(
                "BWhTuSPk/FwfCkVIq6abTA==", Constant.rewardLuckId,
                adInfo?.networkPlacementId,
                adInfo?.networkName,
                PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1),
                adInfo?.networkId.toString(),
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_REWARDVIDEO))
            )
            clearCache()
            AdPreloader.startPreload(activity)
        }

        override fun onVideoAdPlayEnd(adInfo: AdInfo?) {
            Log.d(tag, "onRewardAdPlayEnd")
        }

        override fun onVideoAdLoadError(windMillError: WindMillError?, s: String?) {
            Log.d(
                tag,
                "onRewardAdLoadError " + windMillError?.message
            )

            AdCacheManager.getInstance()[Constant.rewardLuckId] = null
            ++requestCount
            yPostListener?.onFail(
                "BWhTuSPk/FwfCkVIq6abTA==",
                Constant.rewardLuckId,
                "VideoError - $windMillError"
            )
            onRecycle()
        }

        override fun onVideoAdPlayError(windMillError: WindMillError?, s: String?) {
            Log.d(tag, "onRewardAdPlayError")
            yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", Constant.rewardLuckId, "VideoError - $windMillError")
            onRecycle()
        }

        override fun onVideoAdClicked(adInfo: AdInfo?) {
            Log.d(tag, "onRewardAdClicked")
            yPostListener?.onClick("BWhTuSPk/FwfCkVIq6abTA==", Constant.rewardLuckId)
        }

        // The reward grant is only logged; nothing else is done with wmRewardInfo.
        override fun onVideoRewarded(adInfo: AdInfo?, wmRewardInfo: WMRewardInfo?) {
            Log.d(tag, "激励广告下发激励......")
        }

        // No onRecycle here, so the reward ad object stays held until another path recycles it.
        override fun onVideoAdClosed(adInfo: AdInfo?) {
            Log.d(tag, "onRewardAdClosed")
            yPostListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", Constant.rewardLuckId)
        }
    }

    /**
     * Every caller clears all four fields, not just the placement that triggered the call.
     * super.onRecycle runs last, after the SDK objects are destroyed.
     */
    override fun onRecycle() {
        if (interstitialAd != null) {
            interstitialAd!!.destroy()
            interstitialAd = null
        }
        if (fullAd != null) {
            fullAd!!.destroy()
            fullAd = null
        }
        if (rewardAd != null) {
            rewardAd!!.destroy()
            rewardAd = null
        }
        if (nativeAd != null) {
            nativeAd!!.destroy()
            nativeAd = null
        }
        super.onRecycle()
    }

    private fun calculateAdSize() {
        // With type 0 the size is the screen width minus 20dp; otherwise it is 80% of the width.
        // Example: on a 1080px-wide screen with dp2px(20f) = 60, that is 1020 for type 0 and 864
        // otherwise.
        adSize = if (type == 0) {
            ScreenMetrics.screenWidth(activity) - SizeUtils.dp2px(20f)
        } else {
            (ScreenMetrics.screenWidth(activity) * 0.8).toInt()
        }
    }

    private fun loadNative() {
        // The native entry is cleared before loading, so onLoad cannot pick a stale native ad
        // while this load is pending.
        AdCacheManager.getInstance()[Constant.nativeRenderLuckId] = null
        // A square: the same adSize is sent as both width and height.
        val option = HashMap<String, Any>().apply {
             put("ad_key_width", adSize)
             put("ad_key_height", adSize)
        }
        // Only created when null. A cached or previous native object is reused with its original
        // request.
        if (nativeAd == null) nativeAd = WMNativeAd(
            activity, WMNativeAdRequest(
                Constant.nativeRenderLuckId, null, 3, option
            )
        )
        nativeAd?.loadAd(object : WMNativeAd.NativeAdLoadListener {
            // An error counts toward the round, destroys all held ads and then reports onFail with
            // the error message, which may be null.
            override fun onError(error: WindMillError?, placementId: String) {
                Log.d(tag, "onError:$error:$placementId")
                AdCacheManager.getInstance()[Constant.nativeRenderLuckId] = null
                requestCount++
                onRecycle()
                yPostListener?.onFail(
                    "BWhTuSPk/FwfCkVIq6abTA==",
                    Constant.nativeRenderLuckId,
                    error?.message
                )
            }

            // Counts and caches without checking the data list; onLoad checks nativeADDataList
            // later, before showing.
            override fun onFeedAdLoad(placementId: String?) {
                Log.d(tag, "onFeedAdLoad:$placementId")
                requestCount++
                AdCacheManager.getInstance()[Constant.nativeRenderLuckId] = nativeAd
                if (requestCount >= 4) onLoad()
            }
        })
        // Called once per load start, so each round makes four reqCount calls.
        YSky.reqCount()
    }

    private fun loadInterstitial() {
        // A new ad object each round. The listener is set before loadAd so load callbacks reach
        // interstitialListener.
        interstitialAd = WMInterstitialAd(
            activity,
            WMInterstitialAdRequest(Constant.interLuckId, null, null)
        )
        interstitialAd?.setInterstitialAdListener(interstitialListener)
        interstitialAd?.loadAd()
        YSky.reqCount()
    }

    /**
     * Builds a new reward ad each round and attaches rewardListener before loadAd, like
     * loadInterstitial.
     */
    private fun loadReward() {
        rewardAd = WMRewardAd(
            activity,
            WMRewardAdRequest(Constant.rewardLuckId, null, null)
        )
        rewardAd?.setRewardedAdListener(rewardListener)
        rewardAd?.loadAd()
        YSky.reqCount()
    }

    /**
     * Hands nativeAd, the event listener and isPreload to RenderNativeActivity, which renders the
     * native ad.
     */
    private fun startRenderNativeActivity() {
        RenderNativeActivity.actionStart(
            activity,
            nativeAd,
            yPostListener,
            isPreload
        )
    }

    /**
     * Same pattern as loadInterstitial, but for fullLuckId with fullAdListener.
     */
    private fun loadFull() {
        fullAd = WMInterstitialAd(
            activity,
            WMInterstitialAdRequest(Constant.fullLuckId, null, null)
        )
        fullAd?.setInterstitialAdListener(fullAdListener)
        fullAd?.loadAd()
        YSky.reqCount()
    }

    /**
     * Called when any interstitial, full or reward ad starts playing. It clears all four
     * placements, including native.
     */
    private fun clearCache() {
        AdCacheManager.getInstance()[Constant.interLuckId] = null
        AdCacheManager.getInstance()[Constant.fullLuckId] = null
        AdCacheManager.getInstance()[Constant.rewardLuckId] = null
        AdCacheManager.getInstance()[Constant.nativeRenderLuckId] = null
    }

}
