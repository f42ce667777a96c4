/*
 * Shows one interstitial ad for the slot luckId and relays its lifecycle to yPostListener. onLoad
 * first tries a ready WMInterstitialAd held in AdCacheManager; if there is none, loadAd requests a
 * fresh one. Both paths attach adListener, and its callbacks drive the rest: show after a load,
 * report the price and preload when playback starts, and report and clean up on close or error.
 * interstitialAd is the shared state between these steps, and onRecycle is the single place that
 * destroys it.
 */
package app.ad.ad.ad

import android.util.Log
import app.ad.preload.AdCacheManager
import app.ad.preload.AdLoader
import app.ad.preload.PriceCalculator
import app.ad.preload.AdEventTracker
import com.talrevo.base.YSky
import com.talrevo.luck.listener.YBaseParams
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.interstitial.WMInterstitialAd
import com.velrilio.sdk.interstitial.WMInterstitialAdListener
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest
import com.velrilio.sdk.models.AdInfo

class SigVideoAd : YBaseParams() {
    /**
     * Holds the ad that is loading or showing. adListener reads it, and onRecycle destroys it and
     * sets it to null.
     */
    var interstitialAd: WMInterstitialAd? = null
    val logTag = "SigVideo"

    override fun onLoad() {
        try {
            yPostListener?.onRequest("BWhTuSPk/FwfCkVIq6abTA==", luckId)
            AdEventTracker.getInstance().reportLoad()
            // Show a preloaded ad from the cache if one is ready, otherwise request a new one
            if (AdCacheManager.getInstance()[luckId] != null) {
                val cache = AdCacheManager.getInstance()[luckId]
                if (cache != null) {
                    if (cache is WMInterstitialAd) {
                        interstitialAd = cache
                        if (interstitialAd!!.isReady) {
                            Log.e(logTag, "有缓存 to show")
                            // The cache entry is cleared before showing, so a later onLoad for the
                            // same slot cannot get this ad a second time.
                            AdCacheManager.getInstance()[luckId] = null
                            interstitialAd!!.setInterstitialAdListener(adListener)
                            interstitialAd!!.show(activity, null)
                        } else {
                            Log.e(logTag, "无缓存 isReady ${interstitialAd!!.isReady}")
                            loadAd()
                        }
                    } else {
                        Log.e(logTag, "无缓存 not WMInterstitialAd")
                        loadAd()
                    }
                }
            } else {
                Log.e(logTag, "无缓存  windInterstitialAd null")
                loadAd()
            }
        } catch (e: Exception) {
            // Any exception on the cache or load path is reported as a failure, and the instance
            // is then recycled.
            yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", luckId, e.message)
            onRecycle()
        }
    }

    override fun onRecycle() {
        // Destroys the ad only when one is held, but super.onRecycle runs in every case.
        interstitialAd?.let {
            it.destroy()
            interstitialAd = null
        }
        super.onRecycle()
    }

    fun loadAd() {
        val request = WMInterstitialAdRequest(luckId, null, null)
        val windInterstitialAd = WMInterstitialAd(activity, request)
        interstitialAd = windInterstitialAd
        // The listener is attached before loadAd so that every load callback reaches adListener.
        windInterstitialAd.setInterstitialAdListener(adListener)
        windInterstitialAd.loadAd()
        YSky.reqCount()
    }

    val adListener = object : WMInterstitialAdListener {
        override fun onInterstitialAdLoadSuccess(placementId: String?) {
            Log.d(logTag, "onInterstitialAdLoadSuccess")
            // A loaded ad is shown at once if it is ready. If it is not ready, the slot's cache
            // entry is cleared and the event is reported as a close, not a failure, before
            // recycling.
            if (interstitialAd?.isReady == true) {
                interstitialAd?.show(activity, null)
            } else {
                AdCacheManager.getInstance()[luckId] = null
                yPostListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", luckId)
                onRecycle()
            }
        }

        override fun onInterstitialAdPlayStart(info: AdInfo?) {
            Log.d(logTag, "onInterstitialAdPlayStart " + info?.geteCPM())
            // The tracked event and the success report both use the same value from
            // PriceCalculator.calculate, computed from the ad's eCPM.
            AdEventTracker.getInstance().track(
                2,
                PriceCalculator.calculate(
                    info?.geteCPM(),
                    "100",
                    1
                )
            )
            yPostListener?.onSuccess(
                "BWhTuSPk/FwfCkVIq6abTA==",
                luckId,
                info?.networkPlacementId,
                info?.networkName,
                PriceCalculator.calculate(
                    info?.geteCPM(),
                    "100",
                    1
                ),
                info?.networkId.toString(),
                null
            )
            // Preloading starts as soon as playback begins, so the next ad can be cached while
            // this one is on screen.
            preloadAd()
        }

        override fun onInterstitialAdPlayError(error: WindMillError?, placementId: String?) {
            Log.d(logTag, "onInterstitialAdPlayError")
            yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", luckId, "VideoError - $placementId")
            onRecycle()
        }

        override fun onInterstitialAdPlayEnd(info: AdInfo?) {
            Log.d(logTag, "onInterstitialAdPlayEnd")
        }

        override fun onInterstitialAdClicked(info: AdInfo?) {
            Log.d(logTag, "onInterstitialAdClicked")
            yPostListener?.onClick("BWhTuSPk/FwfCkVIq6abTA==", luckId)
        }

        override fun onInterstitialAdLoadError(error: WindMillError?, placementId: String?) {
            Log.d(logTag, "onInterstitialAdLoadError ${error?.message}")
            // A load error is reported and recycled only when the SDK passes a non-null error
            // object.
            if (error != null) {
                yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", luckId, "VideoError - $placementId")
                onRecycle()
            }
        }

        override fun onInterstitialAdClosed(info: AdInfo?) {
            Log.d(logTag, "onInterstitialAdClosed")
            yPostListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", luckId)
            // Closing reports onClose first and then releases the ad.
            onRecycle()
        }
    }

    // Preloads the next ad for this slot once the current one starts playing
    fun preloadAd() {
        if (!isPreload) return
        // Chooses the interstitial or full-video loader by comparing luckTypeId with the two type
        // ids resolved by AdEventTracker. If neither id matches, nothing is preloaded.
        if (luckTypeId == AdEventTracker.getInstance().resolve("BWhTuSPk/FwfCkVIq6abTA==").toInt()) {
            AdLoader.loadInterstitial(activity, luckId)
        } else if (luckTypeId == AdEventTracker.getInstance().resolve("L2XNS94zbJaGM2lPyyqX6Q==").toInt()) {
            AdLoader.loadFullVideo(activity, luckId)
        }
    }
}
