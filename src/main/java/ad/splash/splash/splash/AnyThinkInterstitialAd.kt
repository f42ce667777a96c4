/*
 * Wraps an AnyThink interstitial ad in the YBaseParams lifecycle and passes its events on to the
 * inherited yPostListener. onLoad reports a request, creates an ATInterstitial for luckId and
 * attaches the shared adListener. If an ad is already ready it is shown at once; otherwise a load
 * starts and onInterstitialAdLoaded shows the ad when it arrives. Load failure, a reported video
 * error and close all end in onRecycle, which detaches the listener before running the base
 * cleanup.
 */
package ad.splash.splash.splash

import android.content.Context
import android.util.Log
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.talrevo.base.YSky
import com.talrevo.luck.listener.YBaseParams
import com.talrevo.luck.listener.YPostListener
import app.ad.preload.AdEventTracker

class AnyThinkInterstitialAd : YBaseParams() {
    val tag = "anythink"
    var interstitialAd: ATInterstitial? = null
    /**
     * This single listener object is attached to each ATInterstitial that onLoad creates. Its
     * callbacks read interstitialAd, activity and luckId when the SDK fires them, so they act on
     * whatever values are current at that moment.
     */
    var adListener: ATInterstitialExListener = object : ATInterstitialExListener {
        override fun onInterstitialAdLoaded() {
            Log.d(tag, "onInterstitialAdLoaded")
            // Showing the ad here is what lets the load branch of onLoad end in a display. If
            // interstitialAd has been cleared, the safe call skips the show without any notice.
            interstitialAd?.show(activity)
        }

        override fun onInterstitialAdLoadFail(adError: AdError?) {
            Log.d(tag, "广告加载失败==" + adError?.getFullErrorInfo())
            // The client failed to request, including the error message
            if (yPostListener != null) {
                yPostListener!!.onFail("/2YT+9AhYX4bBBPvC0q84A==", luckId, "AdLoadFail - " + adError?.getFullErrorInfo())
            }
            onRecycle()
        }

        override fun onInterstitialAdClicked(entity: ATAdInfo) {
            Log.d(tag, "onInterstitialAdClicked")
            if (yPostListener != null) {
                yPostListener!!.onClick("/2YT+9AhYX4bBBPvC0q84A==", luckId)
            }
        }

        override fun onInterstitialAdShow(entity: ATAdInfo?) {
            Log.d(tag, "onInterstitialAdShow " + entity)
            // Records the show with the eCPM as text; a null entity makes the safe call produce
            // the string "null".
            AdEventTracker.getInstance().track(2, entity?.ecpm.toString())
            if (yPostListener != null) {
                yPostListener!!.onSuccess(
                    "/2YT+9AhYX4bBBPvC0q84A==",
                    luckId,
                    entity!!.networkPlacementId,
                    entity.adsourceId,
                    entity.ecpm.toString(),
                    entity.networkFirmId.toString(),
                    null
                )
            }
            // Preload the next interstitial ad
            if (isPreload) {
                ATInterstitial(activity, luckId).load()
                YSky.reqCount()
            }
        }

        override fun onInterstitialAdVideoError(adError: AdError?) {
            Log.d(tag, "onVideoError")
            // A null error, or platform code "5002", returns early without notifying the listener
            // or recycling, so the listener stays attached.
            if (adError == null) {
                return
            }
            // Platform code 5002 is not reported as a failure
            if (adError.getPlatformCode() == "5002") {
                return
            }
            if (yPostListener != null) {
                yPostListener!!.onFail(
                    "/2YT+9AhYX4bBBPvC0q84A==",
                    luckId,
                    "VideoError - " + adError.fullErrorInfo
                )
            }
            onRecycle()
        }

        override fun onInterstitialAdVideoStart(entity: ATAdInfo) {
        }

        override fun onInterstitialAdVideoEnd(entity: ATAdInfo) {
        }

        override fun onInterstitialAdClose(entity: ATAdInfo) {
            Log.d(tag, "onInterstitialAdClose")
            if (yPostListener != null) {
                yPostListener!!.onClose("/2YT+9AhYX4bBBPvC0q84A==", luckId)
            }
            onRecycle()
        }

        override fun onDownloadConfirm(context: Context, adInfo: ATAdInfo, confirmInfo: ATNetworkConfirmInfo) {
        }

        override fun onDeeplinkCallback(adInfo: ATAdInfo, isSuccess: Boolean) {
        }
    }

    public override fun onLoad() {
        try {
            //Internal callback notifies the parameters that the advertisement service is starting
            if (yPostListener != null) {
                yPostListener!!.onRequest("/2YT+9AhYX4bBBPvC0q84A==", luckId)
            }
            AdEventTracker.getInstance().reportLoad()
            interstitialAd = ATInterstitial(activity, luckId)
            // set listener to interstitialAd
            interstitialAd!!.setAdListener(adListener)
            // When the SDK reports an ad ready for luckId, it is shown without a new request; only
            // the other branch calls YSky.reqCount.
            if (interstitialAd!!.isAdReady()) {
                Log.i(tag, "InteractionAd is ready to show.")
                interstitialAd!!.show(activity)
            } else {
                Log.i(tag, "InteractionAd isn't ready to show, start to request.")
                YSky.reqCount()
                interstitialAd!!.load()
            }
        } catch (e: Exception) {
            if (yPostListener != null) {
                yPostListener!!.onFail("/2YT+9AhYX4bBBPvC0q84A==", luckId, e.message)
            }
            onRecycle()
        }
    }


    override fun onRecycle() {
        if (interstitialAd != null) {
            // Detaching the listener keeps later SDK callbacks from reaching yPostListener after
            // recycling.
            interstitialAd!!.setAdListener(null)
        }
        super.onRecycle()
    }
}
