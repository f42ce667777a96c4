/*
 * Shows one native ad handed over through static companion fields and reports its lifecycle to a
 * YPostListener. actionStart stores the ad and listener, then launches the screen. onCreate takes
 * the first ad data and binds its callbacks. An express ad is rendered and its view arrives in
 * onADRenderSuccess; any other ad is connected to a WMNativeAdContainer. Exposure reports success,
 * tracks a priced event, clears four cache entries and starts a new preload, while errors and
 * dislike choices destroy the ad and close the screen.
 */
package com.talrevo.luck.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.talrevo.base.YSky
import com.xy.tool.sunny.R
import com.talrevo.luck.listener.YPostListener
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.models.AdInfo
import com.velrilio.sdk.natives.WMNativeAd
import com.velrilio.sdk.natives.WMNativeAdContainer
import com.velrilio.sdk.natives.WMNativeAdData
import app.ad.preload.AdPreloader
import app.ad.preload.AdCacheManager
import app.ad.preload.Constant
import app.ad.preload.AdEventTracker
import app.ad.preload.PriceCalculator

class RenderNativeActivity : AppCompatActivity() {
    val TAG = "SigMixVideo"
    /**
     * Attaches the interaction, download and dislike callbacks. Every call here is skipped when
     * nativeAdData is null.
     */
    private fun bindListener(nativeAdData: WMNativeAdData?) {
        nativeAdData?.setInteractionListener(object : WMNativeAdData.NativeAdInteractionListener {
            override fun onADRenderSuccess(adInfo: AdInfo?, view: View?, viewWidth: Float, viewHeight: Float) {
                Log.d(TAG, "----------onADRenderSuccess----------:$viewWidth:$viewHeight")
                // The container is looked up again on each call. Old children are removed so only
                // the rendered ad view remains.
                if (findViewById<FrameLayout>(R.id.fl_container) != null) {
                    findViewById<FrameLayout>(R.id.fl_container).removeAllViews()
                    findViewById<FrameLayout>(R.id.fl_container).addView(view)
                }
            }

            override fun onADClicked(adInfo: AdInfo?) {
                Log.d(TAG, "----------onADClicked----------")
                // Every listener call passes the same fixed string and the native render id. When
                // no listener was given, nothing is reported.
                yPostListener?.onClick(
                    "BWhTuSPk/FwfCkVIq6abTA==",
                    Constant.nativeRenderLuckId
                )
            }

            override fun onADError(adInfo: AdInfo?, error: WindMillError?) {
                Log.d(TAG, "----------onADError----------:$error")
                // The ad is destroyed and the screen finished before the failure is reported. The
                // message may be null.
                onRecycle()
                yPostListener?.onFail(
                    "BWhTuSPk/FwfCkVIq6abTA==",
                    Constant.nativeRenderLuckId,
                    error?.message
                )
            }

            override fun onADExposed(adInfo: AdInfo?) {
                Log.d(TAG, "----------onADExposed----------")
                // Success is reported on exposure, not on render. Placement id and network name
                // fall back to an empty string, and a null networkId becomes the text "null".
                yPostListener?.onSuccess(
                    "BWhTuSPk/FwfCkVIq6abTA==",
                    Constant.nativeRenderLuckId,
                    adInfo?.networkPlacementId?:"",
                    adInfo?.networkName?:"",
                    PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1),
                    adInfo?.networkId.toString(),
                    YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE_RENDER)),
                )

                // The price is calculated again with the same arguments for the tracker event of
                // type 3.
                AdEventTracker.getInstance().track(3, PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1))
                mixClearCache()

                // Starts a new preload with this activity as context, after the cached ads were
                // dropped.
                AdPreloader.startPreload(this@RenderNativeActivity)
            }
        })

        // Download callbacks are attached only when interactionType equals 1. They only log.
        if (nativeAdData != null && nativeAdData.interactionType == 1) {
            nativeAdData.setDownloadListener(object : WMNativeAdData.AppDownloadListener {
                override fun onIdle() {
                    Log.d(TAG, "----------onIdle----------")
                }

                override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                    Log.d(TAG, "----------onDownloadActive----------")
                }

                override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                    Log.d(TAG, "----------onDownloadPaused----------")
                }

                override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                    Log.d(TAG, "----------onDownloadFailed----------")
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                    Log.d(TAG, "----------onDownloadFinished----------")
                }

                override fun onInstalled(fileName: String, appName: String) {
                    Log.d(TAG, "----------onInstalled----------")
                }
            })
        }

        nativeAdData?.setDislikeInteractionCallback(this, object : WMNativeAdData.DislikeInteractionCallback {
            // The container is emptied and the ad destroyed before onClose is reported. onShow and
            // onCancel only log.
            override fun onSelected(position: Int, value: String, enforce: Boolean) {
                Log.d(TAG, "----------onSelected----------:$position:$value:$enforce")
                if (findViewById<FrameLayout>(R.id.fl_container) != null) {
                    findViewById<FrameLayout>(R.id.fl_container).removeAllViews()
                }
                onRecycle()
                yPostListener?.onClose(
                    "BWhTuSPk/FwfCkVIq6abTA==",
                    Constant.nativeRenderLuckId
                )
            }

            override fun onShow() {
                Log.d(TAG, "----------onShow----------")
            }

            override fun onCancel() {
                Log.d(TAG, "----------onCancel----------")
            }
        })
    }


    /**
     * Puts null under interLuckId, fullLuckId, rewardLuckId and nativeRenderLuckId in the shared
     * AdCacheManager.
     */
    private fun mixClearCache() {
        AdCacheManager.getInstance().put(Constant.interLuckId, null)
        AdCacheManager.getInstance().put(Constant.fullLuckId, null)
        AdCacheManager.getInstance().put(Constant.rewardLuckId, null)
        AdCacheManager.getInstance().put(Constant.nativeRenderLuckId, null)
    }

    /**
     * Destroys the ad and clears the static field, so a second call only finishes the screen. The
     * listener field is left set.
     */
    private fun onRecycle() {
        if (wMNativeAd != null) {
            wMNativeAd?.destroy()
            wMNativeAd = null
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_sig_render_native)
        Log.d(TAG, "onCreate:")
        // A null ad skips this block and falls through to the failure path below.
        wMNativeAd?.let {
            val nativeAdDataList = it.nativeADDataList
            // Only the first ad in the list is shown. With no ad or an empty list the screen
            // closes and the request fails.
            if (nativeAdDataList.isNotEmpty()) {
                val nativeAdData = nativeAdDataList[0]
                Log.d(TAG, "nativeAdData: ${nativeAdData.isExpressAd}")
                bindListener(nativeAdData)
                if (nativeAdData.isExpressAd) {
                    nativeAdData.render()
                } else {
                    // For a non-express ad, NativeAdDemoRender builds the view inside the
                    // container, which is then added right away.
                    val nativeView = WMNativeAdContainer(this@RenderNativeActivity)
                    val adRender = NativeAdDemoRender()
                    nativeAdData.connectAdToView(this@RenderNativeActivity, nativeView, adRender)
                    if (findViewById<FrameLayout>(R.id.fl_container) != null) {
                        findViewById<FrameLayout>(R.id.fl_container).removeAllViews()
                        findViewById<FrameLayout>(R.id.fl_container).addView(nativeView)
                    }
                }
                // Returning here keeps the failure report below from running for a shown ad.
                return
            }
        }
        onRecycle()
        yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", Constant.nativeRenderLuckId, "no native ad")
    }

    companion object {
        /**
         * Static handoff from actionStart to onCreate. Only one ad and one listener are held at a
         * time, and each actionStart replaces them.
         */
        var wMNativeAd: WMNativeAd? = null
        var yPostListener: YPostListener? = null
        var isPreload: Boolean? = true

        /**
         * The Intent carries no extras, so onCreate reads everything from these static fields.
         */
        fun actionStart(activity: Activity, wMNativeAd: WMNativeAd?, yPostListener: YPostListener? = null, isPreload: Boolean? = true) {
            this.wMNativeAd = wMNativeAd
            this.yPostListener = yPostListener
            Companion.isPreload = isPreload
            val intent = Intent(activity, RenderNativeActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Back is consumed while the ad is on screen. The screen closes only through onRecycle, after
     * a dislike choice or an error, or at once when there is no ad to show.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        /**
         * 广告展示期间不让返回键干扰
         */
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, event)

    }
}
