/*
 * Shows a rewarded video ad for luckId, reusing a ready ad from AdCacheManager when there is one
 * and otherwise requesting a new one. onLoad reports the request, then either shows the cached ad
 * at once or calls loadRewardAd. Both paths attach rewardListener, whose callbacks report success,
 * clicks, closes and failures to yPostListener. On errors the listener calls onRecycle, which
 * destroys the held ad. rewardAd is the state these paths share.
 */
package app.ad.ad.ad

import android.app.Activity
import android.util.Log

import com.talrevo.base.YSky
import com.talrevo.luck.listener.YBaseParams
import com.talrevo.luck.listener.YPostListener
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.models.AdInfo
import com.velrilio.sdk.reward.WMRewardAd
import com.velrilio.sdk.reward.WMRewardAdListener
import com.velrilio.sdk.reward.WMRewardAdRequest
import com.velrilio.sdk.reward.WMRewardInfo

import app.ad.preload.AdCacheManager
import app.ad.preload.AdEventTracker
import app.ad.preload.AdLoader
import app.ad.preload.PriceCalculator

class SigRewardVideoAd : YBaseParams() {
    private val TAG = "SigRewardVideo"

    /**
     * Holds the ad being shown or loaded. onLoad sets it from the cache and loadRewardAd sets it
     * to a new ad; only onRecycle nulls it.
     */
    private var rewardAd: WMRewardAd? = null

    /**
     * Refills the cache for luckId through AdLoader, but only when isPreload is set on the base
     * params.
     */
    private fun preloadIfNeeded() {
        if (isPreload) AdLoader.loadRewardVideo(activity, luckId)
    }

    override fun onLoad() {
        try {
            yPostListener?.onRequest("BWhTuSPk/FwfCkVIq6abTA==", luckId)
            AdEventTracker.getInstance().reportLoad()
            // There are three outcomes. A ready cached WMRewardAd is shown directly. A cached
            // entry that is not ready or is of another type leads to a fresh load, and so does no
            // entry at all.
            if (AdCacheManager.getInstance()[luckId] != null) {
                val cached = AdCacheManager.getInstance()[luckId]
                if (cached != null) {
                    if (cached is WMRewardAd) {
                        rewardAd = cached
                        if (cached.isReady) {
                            Log.e(TAG, "有缓存 to show")
                            // The cache entry is cleared before showing, so the same ad instance
                            // is not handed out to a later request.
                            AdCacheManager.getInstance().put(luckId, null)
                            // Attaching rewardListener routes this cached ad's play, click and
                            // close callbacks to this instance.
                            cached.setRewardedAdListener(rewardListener)
                            cached.show(activity, null)
                        } else {
                            Log.e(TAG, "无缓存 isReady ${cached.isReady}")
                            loadRewardAd()
                        }
                    } else {
                        Log.e(TAG, "无缓存 not WMRewardAd")
                        loadRewardAd()
                    }
                }
            } else {
                Log.e(TAG, "无缓存  windRewardedVideoAd null")
                loadRewardAd()
            }
        } catch (e: java.lang.Exception) {
            // Any exception during the lookup, load or show is reported as a failure with its
            // message, and the held ad is then released.
            yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", luckId, e.message)
            onRecycle()
        }
    }

    override fun onRecycle() {
        // The ad is destroyed before the reference is dropped, and after that the base onRecycle
        // is called.
        if (rewardAd != null) {
            rewardAd?.destroy()
            rewardAd = null
        }
        super.onRecycle()
    }

    private val rewardListener: WMRewardAdListener = object : WMRewardAdListener {
        override fun onVideoAdLoadSuccess(placementId: String?) {
            Log.d(TAG, "onVideoAdLoadSuccess")
            // A load success with no ready ad is reported as a close, not a failure, and the cache
            // entry for luckId is cleared.
            if (rewardAd == null || !rewardAd!!.isReady) {
                AdCacheManager.getInstance().put(luckId, null)
                yPostListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", luckId)
                onRecycle()
            } else {
                rewardAd?.show(activity, null)
            }
        }

        override fun onVideoAdPlayStart(info: AdInfo?) {
            Log.d(TAG, "onVideoAdPlayStart " + info?.geteCPM())
            // The same calculated price goes both to the tracker and to onSuccess.
            AdEventTracker.getInstance().track(2, PriceCalculator.calculate(info?.geteCPM(), "100", 1))
            yPostListener?.onSuccess(
                "BWhTuSPk/FwfCkVIq6abTA==",
                luckId,
                info?.networkPlacementId,
                info?.networkName,
                PriceCalculator.calculate(info?.geteCPM(), "100", 1),
                info?.networkId.toString(),
                null
            )
            // Queue the next ad while this one is playing
            preloadIfNeeded()
        }

        override fun onVideoAdPlayEnd(info: AdInfo?) {
            Log.d(TAG, "onVideoAdPlayEnd")
        }

        override fun onVideoAdPlayError(error: WindMillError?, placementId: String?) {
            Log.d(TAG, "onVideoAdPlayError " + error?.message)
            // A play error ends the request as failed and releases the ad, as a load error does.
            yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", luckId, "VideoError - $error")
            onRecycle()
        }

        override fun onVideoAdClicked(info: AdInfo?) {
            Log.d(TAG, "onVideoAdClicked")
            yPostListener?.onClick("BWhTuSPk/FwfCkVIq6abTA==", luckId)
        }

        override fun onVideoAdClosed(info: AdInfo?) {
            Log.d(TAG, "onVideoAdClosed")
            yPostListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", luckId)
        }

        override fun onVideoAdLoadError(error: WindMillError?, placementId: String?) {
            Log.d(TAG, "onVideoAdLoadError " + error?.message)
            yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", luckId, "VideoError - $error")
            onRecycle()
        }

        // This callback only logs; no reward event is passed to yPostListener.
        override fun onVideoRewarded(info: AdInfo?, rewardInfo: WMRewardInfo?) {
            Log.d(TAG, "激励广告下发激励......")
        }
    }


    fun loadRewardAd() {
        // The listener is set before loadAd, so the load callbacks, including the success callback
        // that shows the ad, reach this instance. YSky.reqCount runs after each load request.
        rewardAd = WMRewardAd(activity, WMRewardAdRequest(luckId, null, null))
        rewardAd?.setRewardedAdListener(rewardListener)
        rewardAd?.loadAd()
        YSky.reqCount()
    }
}
