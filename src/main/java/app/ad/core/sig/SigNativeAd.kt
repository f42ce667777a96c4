/*
 * Shows one native feed ad for the placement in luckId inside viewGroup, and reports request,
 * success, click and failure through yPostListener. onLoad first sizes the slot, then either takes
 * a preloaded WMNativeAd from AdCacheManager or calls loadAd to fetch one. Both routes end in
 * renderCachedAd, which binds listeners to the first ad data item and displays it. Express ads
 * reach the screen later through onADRenderSuccess, while self-rendered ads are attached at once.
 * Each failure path calls onRecycle, which destroys the ad objects, before onFail is sent.
 */
package app.ad.core.sig

import android.util.Log
import android.view.View
import app.ad.preload.AdCacheManager
import app.aqi.view.common.display.AdDisplayHelper
import app.ad.preload.AdEventTracker
import app.ad.preload.PriceCalculator
import app.ad.preload.ScreenMetrics
import com.talrevo.base.YSky
import com.talrevo.base.ybuts.SizeUtils
import com.talrevo.luck.act.NativeAdDemoRender
import com.talrevo.luck.listener.YBaseParams
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.models.AdInfo
import com.velrilio.sdk.natives.WMNativeAd
import com.velrilio.sdk.natives.WMNativeAdContainer
import com.velrilio.sdk.natives.WMNativeAdData
import com.velrilio.sdk.natives.WMNativeAdRequest

class SigNativeAd : YBaseParams() {
    val logTag = "SigNative"
    /**
     * Holds either the instance taken from the cache or one built by loadAd. loadAd reuses it when
     * it is set, so onRecycle must null it before a later load can build a fresh request.
     */
    var nativeAd: WMNativeAd? = null
    /**
     * Set by renderCachedAd and kept so that onRecycle can destroy every data item, not only the
     * one shown.
     */
    var nativeAdDataList: List<WMNativeAdData>? = null
    /**
     * Filled by calculateSize, which onLoad runs before loadAd copies both values into the request
     * map.
     */
    var adWidth = 0
    var adHeight = 0

    /**
     * 加载广告
     */
    override fun onLoad() {
        try {
            // The request is reported before any size or cache work, so an exception thrown later
            // is still followed by an onFail from the catch below.
            yPostListener?.onRequest("BWhTuSPk/FwfCkVIq6abTA==", luckId)

            AdEventTracker.getInstance().reportLoad()

            // ==================== 计算尺寸（使用ScreenMetrics） ====================
            calculateSize()

            //预缓存存在
            if (AdCacheManager.getInstance().get(luckId) != null) {
                AdCacheManager.getInstance().get(luckId)?.let { obj ->
                    if (obj is WMNativeAd) {
                        nativeAd = obj
                        Log.e(logTag, "预缓存 to show")
                        // The cache entry is cleared before rendering, so the same preloaded
                        // object is not handed out a second time.
                        AdCacheManager.getInstance().put(luckId, null)
                        obj.nativeADDataList?.let { l ->
                            if (l.isNotEmpty()) {
                                renderCachedAd()
                                return
                            }
                        }
                        // When the cached data list is empty or missing, loadAd runs with nativeAd
                        // already set, so it loads the cached instance again in place instead of
                        // building a new one.
                        loadAd()
                    } else {
                        Log.e(logTag, "预缓存 not WMNativeAd")
                        // An object of another type stays in the cache until loadAd clears the
                        // entry.
                        loadAd()
                    }
                }
            } else {
                Log.e(logTag, "广告object为null -> 重新加载")
                loadAd()
            }
        } catch (e: Exception) {
            onRecycle()
            yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", luckId, e.message)
        }
    }

    override fun onRecycle() {
        nativeAdDataList?.let { list ->
            if (list.isNotEmpty()) {
                for (ad in list) ad.destroy()
            }
            nativeAdDataList = null
        }
        nativeAd?.let { ad ->
            ad.destroy()
            nativeAd = null
        }
        super.onRecycle()
    }

    fun calculateSize() {
        // Example: on a 1080 px wide screen at density 3, type 0 gives 1080 - 60 = 1020 px. Any
        // other type gives 1080 * 0.8 = 864 px.
        adWidth = if (type == 0) {
            // 宽度减20dp
            ScreenMetrics.screenWidth(activity) - SizeUtils.dp2px(20f)
        } else {
            // 宽度占比80%
            (ScreenMetrics.screenWidth(activity) * 0.8).toInt()
        }
        // The height is always sent as 0 in the request map; only the width depends on type.
        adHeight = 0
    }

    /**
     * Only data[0] is shown; the other items stay in nativeAdDataList until onRecycle destroys
     * them. Nothing happens if nativeAd is null or its list is empty.
     */
    fun renderCachedAd() {
        try {
            nativeAd?.let { ad ->
                val list: List<WMNativeAdData> = ad.nativeADDataList
                if (list.isNotEmpty()) {
                    nativeAdDataList = list
                    nativeAdDataList?.let { data ->
                        if (data.isNotEmpty()) {
                            val adData = data[0]
                            Log.d(logTag, "onFeedAdLoad: " + adData.isExpressAd)
                            // Listeners are bound before render() so the render-success callback
                            // that places express views is already registered.
                            bindInteraction(adData)
                            if (adData.isExpressAd) {
                                // For express ads the view is added later, in onADRenderSuccess,
                                // not here.
                                adData.render()
                            } else {
                                // Self-rendered ads are laid out by NativeAdDemoRender into a new
                                // container, which replaces whatever viewGroup held.
                                val containers = WMNativeAdContainer(activity)
                                val adListDemoRender = NativeAdDemoRender()
                                adData.connectAdToView(activity, containers, adListDemoRender)
                                viewGroup?.let {
                                    it.removeAllViews()
                                    it.addView(containers)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while binding or rendering tears down both the loader and its data
            // before the failure is reported.
            onRecycle()
            yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", luckId, e.message)
        }
    }

    fun loadAd() {
        // The cache slot for luckId is emptied whether or not it held anything usable, so this
        // instance now owns the only reference.
        AdCacheManager.getInstance().put(luckId, null)
        val infoMap = HashMap<String, Any>()
        infoMap["ad_key_width"] = adWidth
        infoMap["ad_key_height"] = adHeight
        // The ad is only built when absent, so the width and height from calculateSize reach the
        // request only for a freshly built ad.
        if (nativeAd == null) {
            nativeAd =
                WMNativeAd(
                    activity,
                    WMNativeAdRequest(
                        luckId,
                        null,
                        3,
                        infoMap
                    )
                )
        }

        YSky.reqCount()
        nativeAd?.loadAd(object : WMNativeAd.NativeAdLoadListener {
            override fun onFeedAdLoad(s: String?) {
                // A successful load goes through the same path as a cached ad; renderCachedAd
                // reads the new list from nativeAd.
                renderCachedAd()
            }

            override fun onError(e: WindMillError?, placementId: String) {
                Log.d(logTag, "onError:$e:$placementId")
                // The ad is recycled before the failure is reported, so the listener sees no live
                // ad objects left on this instance.
                onRecycle()
                yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", luckId, e?.message)
            }
        })
    }

    fun bindInteraction(adData: WMNativeAdData) {
        adData.setInteractionListener(object : WMNativeAdData.NativeAdInteractionListener {
            override fun onADExposed(adInfo: AdInfo?) {
                Log.d(logTag, "----------onADExposed---------- " + adInfo)
                // Success is reported on exposure rather than on load. Network fields fall back to
                // empty strings when adInfo is null, and the same PriceCalculator result is sent
                // both here and to AdEventTracker.
                yPostListener?.onSuccess(
                    "BWhTuSPk/FwfCkVIq6abTA==", luckId,
                    adInfo?.networkPlacementId ?: "",
                    adInfo?.networkName ?: "",
                    PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1),
                    "${adInfo?.networkId}",
                    null
                )
                AdEventTracker.getInstance().track(3, PriceCalculator.calculate(adInfo?.geteCPM(), "100", 1))
                // When this instance is a preload, exposure has AdDisplayHelper load the next ad of
                // the same kind, express or self-render.
                if (isPreload) {
                    if (adData.isExpressAd) {
                        Log.e(logTag, "预加载  原生信息流start")
                        AdDisplayHelper.loadNextExpressAd(activity, luckId)
                    } else {
                        Log.e(logTag, "预加载  自渲染信息流start")
                        AdDisplayHelper.loadNextSelfRenderAd(activity, luckId)
                    }
                }
            }

            override fun onADRenderSuccess(
                adInfo: AdInfo?, view: View?,
                width: Float, height: Float
            ) {
                Log.d(logTag, "----------onADRenderSuccess----------:$width:$height")
                // This replaces any earlier content of viewGroup with the rendered express view.
                viewGroup?.let {
                    it.removeAllViews()
                    it.addView(view)
                }
            }

            override fun onADClicked(adInfo: AdInfo?) {
                Log.d(logTag, "----------onADClicked----------")
                yPostListener?.onClick("BWhTuSPk/FwfCkVIq6abTA==", luckId)
            }

            override fun onADError(adInfo: AdInfo?, error: WindMillError?) {
                Log.d(logTag, "----------onADError----------:$error")
                // An error at show time tears the ad down the same way a load error does.
                onRecycle()
                yPostListener?.onFail("BWhTuSPk/FwfCkVIq6abTA==", luckId, error?.message)
            }
        })

        // Video playback events are only logged, and this listener is attached only when
        // adPatternType matches.
        if (adData.adPatternType == 4) {
            adData.setMediaListener(object : WMNativeAdData.NativeADMediaListener {
                override fun onVideoError(error: WindMillError?) {
                    Log.d(logTag, "----------onVideoError----------:$error")
                }

                override fun onVideoStart() {
                    Log.d(logTag, "----------onVideoStart----------")
                }

                override fun onVideoPause() {
                    Log.d(logTag, "----------onVideoPause----------")
                }

                override fun onVideoLoad() {
                    Log.d(logTag, "----------onVideoLoad----------")
                }

                override fun onVideoResume() {
                    Log.d(logTag, "----------onVideoResume----------")
                }

                override fun onVideoCompleted() {
                    Log.d(logTag, "----------onVideoCompleted----------")
                }
            })
        }
        // Download events are likewise only logged, and this listener is attached only when
        // interactionType matches.
        if (adData.interactionType == 1) {
            adData.setDownloadListener(object : WMNativeAdData.AppDownloadListener {
                override fun onIdle() {
                    Log.d(logTag, "----------onIdle----------")
                }

                override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    Log.d(logTag, "----------onDownloadActive----------")
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                    Log.d(logTag, "----------onDownloadFinished----------")
                }

                override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    Log.d(logTag, "----------onDownloadPaused----------")
                }

                override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    Log.d(logTag, "----------onDownloadFailed----------")
                }

                override fun onInstalled(fileName: String?, appName: String?) {
                    Log.d(logTag, "----------onInstalled----------")
                }
            })
        }
        // The dislike dialog is tied to activity; only a selection changes what is on screen.
        adData.setDislikeInteractionCallback(
            activity,
            object : WMNativeAdData.DislikeInteractionCallback {
                override fun onShow() {
                    Log.d(logTag, "----------onShow----------")
                }

                override fun onSelected(position: Int, value: String, enforce: Boolean) {
                    Log.d(logTag, "----------onSelected----------:$position:$value:$enforce")
                    // Choosing a dislike option empties the container but leaves the ad objects
                    // alive until onRecycle destroys them.
                    viewGroup?.let {
                        it.removeAllViews()
                    }
                }

                override fun onCancel() {
                    Log.d(logTag, "----------onCancel----------")
                }
            })
    }
}
