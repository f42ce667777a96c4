/*
 * Keeps a row of indicator images in step with a RecyclerView's scroll position, and on some
 * scrolls starts one LuckSource load. On every scroll it reads the last visible position and gives
 * each indicator one of two images from the fragment's mIndicatorRes. The fragment's isShowInter
 * flag stops a second load from starting until the load's onClose callback clears it.
 */
package com.xy.tool.sunny.ui.home

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrevo.base.YSky
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource

class IndicatorScrollListener(private val fragment: HomeCityWeatherQstqFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView:RecyclerView,dx:Int,dy:Int) {
        super.onScrolled(recyclerView,dx,dy)
        // The cast throws if the RecyclerView has a layout manager that is not a
        // LinearLayoutManager.
        val linearLayoutManager:LinearLayoutManager=recyclerView.layoutManager as LinearLayoutManager
        val lastVisibleItemPosition:Int = linearLayoutManager.findLastVisibleItemPosition()
        // This is the last index, so an empty indicator list gives the range 0..-1 and the loop
        // does nothing.
        val size:Int = fragment.mIndicators.size-1
        // each indicator stands for a block of five list positions
        for (i in 0..size)
        {
            // One indicator is lit at a time. Example: last visible position 7 lights indicator 1.
            if (i*5<=lastVisibleItemPosition && lastVisibleItemPosition<(i+1)*5)
            {
                fragment.mIndicators.get(i).setImageResource(fragment.mIndicatorRes.get(1))
                // Indicator 0 is excluded, so a load can start only when the last visible position
                // is 5 or more.
                if (YSky.getYIsShow() && YSky.isYTagApp() && !fragment.isShowInter && i != 0) {
                    Log.v("弹出1", "弹出")
                    fragment.isShowInter = true
                    // When getAppLuckSource returns 7, the builder gets a null bean instead of a
                    // looked-up one.
                    val xBean = if (7 == YSky.getAppLuckSource()) null
                        else YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                    LuckSource.Builder(fragment.requireActivity(),  xBean)
                        .setPreload(true)
                        .setYResultCallBack(object : YResultCallBack {
                            override fun onClose() {
                                fragment.isShowInter = false
                            }

                            override fun onSuccess() {
                            }
                        })
                        .builder().load()
                }
            }
            else
            {
                fragment.mIndicators.get(i).setImageResource(fragment.mIndicatorRes.get(0))
            }
        }
    }

}
