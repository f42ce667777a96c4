/*
 * Shows a full-screen splash ad in the inherited viewGroup, reusing a ready ad stored in
 * AdCacheManager under luckId and otherwise requesting a new one. onLoad reports the request and
 * checks the cache; a ready cached ad is shown at once, and anything else falls through to loadAd.
 * loadAd clears the cache slot and builds an oversized request that loads without showing. The
 * shared splashListener then shows the ad once it loads, forwards fail, click, close and present
 * events to yPostListener, and calls onRecycle on terminal events. After a successful presentation
 * it may start preload for the next launch.
 */
package ad.splash.sigsplash

import android.util.Log
import app.ad.preload.AdCacheManager
import app.ad.preload.AdEventTracker
import app.ad.preload.AdLoader
import app.ad.preload.PriceCalculator
import app.ad.preload.ScreenMetrics
import com.talrevo.base.YSky
import com.talrevo.base.ybuts.SizeUtils
import com.talrevo.luck.listener.YBaseParams
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.models.AdInfo
import com.velrilio.sdk.splash.IWMSplashEyeAd
import com.velrilio.sdk.splash.WMSplashAd
import com.velrilio.sdk.splash.WMSplashAdListener
import com.velrilio.sdk.splash.WMSplashAdRequest
import java.util.HashMap

class SigSplashLoader : YBaseParams() {
    private val tag = "SigSplash"

    /**
     * Holds the cached ad or the one built in loadAd; splashListener reads it, so once onRecycle
     * nulls it, a late load callback takes the close path.
     */
    protected var splashAd: WMSplashAd? = null

    override fun onLoad() {

        try {
            yPostListener?.onRequest("BWhTuSPk/FwfCkVIq6abTA==", luckId)
            AdEventTracker.getInstance().reportLoad()
            if (AdCacheManager.getInstance().get(luckId) != null) {
                val cachedAd: Any? = AdCacheManager.getInstance().get(luckId)
                if (cachedAd != null) {
                    // A cache entry of another type, or a cached ad that is not ready, leads to a
                    // fresh load.
                    if (cachedAd is WMSplashAd) {
                        splashAd = cachedAd
                        if (splashAd!!.isReady) {
                            Log.e(tag, "有缓存 to show")

                            // Show reporting for the cached ad goes through the cache manager's
                            // listener, if one is set, given yPostListener and isPreload.
                            if (AdCacheManager.getInstance().listener != null) {
                                AdCacheManager.getInstance().listener!!.setShowListener(yPostListener, isPreload)
                            }
                            // Empties the container so the ad becomes its only child.
                            viewGroup.removeAllViews()
                            splashAd!!.showAd(viewGroup)
                        } else {
                            Log.e(tag, "无缓存 isReady " + splashAd!!.isReady)
                            loadAd()
                        }
                    } else {
                        Log.e(tag, "无缓存 not WMSplashAd")
                        loadAd()
                    }
                }
            } else {
                Log.e(tag, "无缓存  splashAd null")
                loadAd()
            }

        } catch (e: Exception) {
            // Any exception from the cache lookup or from showing is reported as a failure, and
            // the ad reference is released.
            if (yPostListener != null) {
                yPostListener!!.onFail(
                    "BWhTuSPk/FwfCkVIq6abTA==",
                    luckId, e.message
                )
            }
            onRecycle()
        }
    }

    fun preload() {
        // Runs only when the open-screen switch returns 1 and isPreload is set.
        if (YSky.getOpenScreenSwitch() == 1) {
            if (isPreload) {
                AdLoader.loadSplash(activity)
            }
        }
    }

    override fun onRecycle() {
        splashAd = null
        super.onRecycle()
    }


    protected fun loadAd() {
        // Clears the slot first so a later onLoad cannot reuse a stale entry while this request is
        // pending.
        AdCacheManager.getInstance().put(luckId, null)
        val localExtra: MutableMap<String, Any?> = HashMap()
        // Both sizes add 100dp to the screen; a 1080px-wide screen at density 3 gives 1080 + 300 =
        // 1380.
        localExtra["ad_key_width"] =
            ScreenMetrics.screenWidth(activity) + SizeUtils.dp2px(100f)
        localExtra["ad_key_height"] =
            ScreenMetrics.screenHeight(activity) + SizeUtils.dp2px(100f)
        val request = WMSplashAdRequest(luckId, null, localExtra)
        splashAd = WMSplashAd(activity, request, splashListener)
        // Loads without displaying, because display happens in onSplashAdSuccessLoad.
        splashAd!!.loadAdOnly()

        YSky.reqCount()
    }


    private var splashListener: WMSplashAdListener = object : WMSplashAdListener {
        override fun onSplashAdSuccessLoad(placementId: String?) {
            Log.d(tag, "onSplashAdSuccessLoad")
            // If onRecycle already ran or the ad is not ready, the load is treated as a close and
            // the cache slot is cleared.
            if (splashAd != null && splashAd!!.isReady) {
                viewGroup.removeAllViews()
                splashAd?.showAd(viewGroup)
            } else {
                AdCacheManager.getInstance().put(luckId, null)
                yPostListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", luckId)
                onRecycle()
            }
        }

        override fun onSplashAdFailToLoad(error: WindMillError?, placementId: String?) {
            Log.i(tag, "onSplashAdFailToLoad--" + error?.message)
            yPostListener?.onFail(
                "BWhTuSPk/FwfCkVIq6abTA==",
                luckId, error?.message
            )
            onRecycle()
        }

        override fun onSplashAdClicked(adInfo: AdInfo?) {
            if (yPostListener != null) {
                //                    调用点击上报接口
                yPostListener!!.onClick(
                    "BWhTuSPk/FwfCkVIq6abTA==",
                    luckId
                )
            }
        }

        override fun onSplashClosed(adInfo: AdInfo?, splashEyeAd: IWMSplashEyeAd?) {
            if (yPostListener != null) {
                yPostListener!!.onClose(
                    "BWhTuSPk/FwfCkVIq6abTA==",
                    luckId
                )
            }
            onRecycle()
        }

        override fun onSplashAdSuccessPresent(adInfo: AdInfo?) {
            Log.d(tag, "onSplashAdSuccessPresent")
            if (yPostListener != null) {
                //                    调用曝光上报接口
                yPostListener!!.onSuccess(
                    "BWhTuSPk/FwfCkVIq6abTA==",
                    luckId, adInfo?.networkPlacementId,
                    adInfo?.networkName,
                    PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1),
                    adInfo?.networkId.toString(), null
                )
            }
            // The same price as the success report is computed again and recorded with event type
            // 1.
            AdEventTracker.getInstance().track(
                1,
                PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1)
            )
            // Queues the next splash only after this one has actually been presented.
            preload()
        }
    }
}
