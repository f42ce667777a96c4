package com.talrevo.luck.listener

import android.content.Context
import app.ad.preload.AdCacheManager
import app.ad.preload.AdEventTracker
import app.ad.preload.AdLoader
import app.ad.preload.Constant
import app.ad.preload.PriceCalculator
import com.talrevo.base.YSky
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.models.AdInfo
import com.velrilio.sdk.splash.IWMSplashEyeAd
import com.velrilio.sdk.splash.WMSplashAd
import com.velrilio.sdk.splash.WMSplashAdListener

/**
 * Listener of the preloaded splash (AdLoader.loadSplash). It caches the splash once it is ready
 * and tells [back]; when an adapter later shows that cached splash, it hands its own listener over
 * through setShowListener, and the show events go there.
 */
class SigSplashListener(private val context: Context?, private val back: ZMLoadCallBack?) : WMSplashAdListener {
    private var splashAd: WMSplashAd? = null
    private var showListener: YPostListener? = null
    /**
     * Stays false until setShowListener, so without that call the next splash is never preloaded.
     */
    private var isPreload = false

    fun setSplashBean(splashAd: WMSplashAd?) {
        this.splashAd = splashAd
    }

    fun setShowListener(listener: YPostListener?, isPreload: Boolean) {
        showListener = listener
        this.isPreload = isPreload
    }

    /**
     * setSplashBean must come before the load ends; with splashAd null the ready check fails and
     * an error is reported.
     */
    override fun onSplashAdSuccessLoad(placementId: String?) {
        // Only a ready splash is cached; otherwise the entry is set to null, so a later lookup
        // finds no splash.
        if (splashAd?.isReady == true) {
            AdCacheManager.getInstance()[Constant.splashLuckId] = splashAd
            back?.success()
        } else {
            AdCacheManager.getInstance()[Constant.splashLuckId] = null
            back?.error("splashAd isReady为false")
        }
    }

    /**
     * A failed load also clears the cached entry.
     */
    override fun onSplashAdFailToLoad(error: WindMillError?, placementId: String?) {
        AdCacheManager.getInstance()[Constant.splashLuckId] = null
        back?.error(error?.message)
    }

    /**
     * With no show listener set, the events go nowhere, but tracking and preloading still run.
     */
    override fun onSplashAdSuccessPresent(adInfo: AdInfo?) {
        val price = PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1)
        showListener?.onSuccess(
            "BWhTuSPk/FwfCkVIq6abTA==", Constant.splashLuckId,
            adInfo?.networkPlacementId, adInfo?.networkName, price, adInfo?.networkId.toString(), null
        )
        // Tracks the show with the same price string that showListener received.
        AdEventTracker.getInstance().track(1, price)
        // As SigSplashLoader does for a splash it loaded itself: the next one is preloaded.
        if (isPreload && YSky.getOpenScreenSwitch() == 1) {
            AdLoader.loadSplash(context)
        }
    }

    override fun onSplashAdClicked(adInfo: AdInfo?) {
        showListener?.onClick("BWhTuSPk/FwfCkVIq6abTA==", Constant.splashLuckId)
    }

    override fun onSplashClosed(adInfo: AdInfo?, splashEyeAd: IWMSplashEyeAd?) {
        showListener?.onClose("BWhTuSPk/FwfCkVIq6abTA==", Constant.splashLuckId)
    }
}
