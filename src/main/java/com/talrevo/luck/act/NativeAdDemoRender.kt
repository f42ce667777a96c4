/*
 * Links the SDK's native ad data to one fixed layout: createView inflates it, then renderAdView
 * fills in its two texts.
 */
package com.talrevo.luck.act

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.velrilio.sdk.natives.WMNativeAdData
import com.velrilio.sdk.natives.WMNativeAdRender
import com.xy.tool.sunny.R

/** Draws a self-rendered native ad: its title and description. */
class NativeAdDemoRender : WMNativeAdRender<WMNativeAdData> {
    /**
     * It is inflated without a parent, so the root's layout params are dropped, and adPatternType
     * is ignored.
     */
    override fun createView(context: Context, adPatternType: Int): View =
        LayoutInflater.from(context).inflate(R.layout.ad_native_render, null)

    override fun renderAdView(view: View, adData: WMNativeAdData) {
        view.findViewById<TextView>(R.id.tv_ad_title).text = adData.title
        view.findViewById<TextView>(R.id.tv_ad_desc).text = adData.desc
    }
}
