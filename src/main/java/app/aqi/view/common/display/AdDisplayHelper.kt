package app.aqi.view.common.display

import android.app.Activity
import android.app.Application
import app.ad.preload.AdLoader

/** Keeps native ad slots filled: once a preloaded native ad is shown, the next one is loaded. */
object AdDisplayHelper {
    /** Nothing to prepare at start-up: the ads are drawn with the activity each load is given. */
    fun init(app: Application) {
    }

    /**
     * Loads the next express native ad for luckId into the preload cache; needs a live Activity.
     */
    fun loadNextExpressAd(activity: Activity, luckId: String) {
        AdLoader.loadNativeAd(activity, luckId)
    }

    /**
     * The self-rendered slot goes through loadNativeRender, not loadNativeAd.
     */
    fun loadNextSelfRenderAd(activity: Activity, luckId: String) {
        AdLoader.loadNativeRender(activity, luckId)
    }
}
