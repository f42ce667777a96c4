/*
 * A completion screen shown at the end of a task. It sets its title from the "from_statu" extra
 * and loads a native ad into a frame. It offers three entries, and each one passes through the
 * storage permission check and an interstitial ad before it opens another screen. initView sets
 * the title and binds the clicks, while initData starts the hand hint and the ad. showHand ties
 * the hint to a stored date marker, so once the deep-clean entry is used, the hint stays hidden
 * for the rest of that day.
 */
package com.xy.tool.sunny.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.loadGGNativeAd
import app.common.loadInterAd
import app.common.checkPermission
import app.common.storagePermissions
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.DateFormatUtils
import app.aqi.view.KeyValueStore
import com.airbnb.lottie.LottieAnimationView
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import org.jetbrains.anko.startActivity

class FinishActivityFF : BaseQstqActivity() {
    override fun initData() {
        showHand(true)
        // The callback is empty, so nothing further happens when the native ad load reports back.
        loadGGNativeAd(findViewById<FrameLayout>(R.id.fl_g_a)) {

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_com_title))
        StatusBarHelper.setStatusBarDarkMode(this, false)
        // A missing extra defaults to 1, and any value outside 1 to 5 falls back to the same title
        // as case 4.
        when(intent.getIntExtra("from_statu", 1)){
            1 ->{
                findViewById<TextView>(R.id.tv_common_title).text = "手机优化完成"
            }
            2 ->{
                findViewById<TextView>(R.id.tv_common_title).text = "清理垃圾完成"
            }
            3 ->{
                findViewById<TextView>(R.id.tv_common_title).text = "手机加速完成"
            }
            4 ->{
                findViewById<TextView>(R.id.tv_common_title).text = "电池修复完成"
            }
            5 ->{
                findViewById<TextView>(R.id.tv_common_title).text = "微信专清完成"
            }
           else ->{
               findViewById<TextView>(R.id.tv_common_title).text = "电池修复完成"
           }
        }
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener { finish() }
        ClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_sdql), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The storage request runs first, and loadInterAd runs the navigation only
                // inside its callback, so nothing starts before the permission flow has run.
                this@FinishActivityFF.checkPermission(storagePermissions) {
                    // Only this entry hides the hint, writes today's date under "finishHand" and
                    // finishes the activity. Because the marker is stored before leaving, a later
                    // showHand(true) on the same day finds it equal and skips the hint.
                    this@FinishActivityFF.loadInterAd {
                        showHand(false);
                        KeyValueStore.putString("finishHand", DateFormatUtils.today())
                        startActivity<DeepClearActivityFF>()
                        finish()
                    }
                }
            }
        })
        ClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_dspzq), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                this@FinishActivityFF.checkPermission(storagePermissions) {
                    this@FinishActivityFF.loadInterAd {
                        // The two media entries stay on this screen after navigating, so back
                        // returns here. They differ only in the file_type passed, 3 here and 2
                        // below.
                        startActivity<VideoPhotoActivityFF>(
                            Pair("file_type", 3)
                        )
                    }
                }
            }
        })
        ClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_tpzq), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                this@FinishActivityFF.checkPermission(storagePermissions) {
                    this@FinishActivityFF.loadInterAd {
                        startActivity<VideoPhotoActivityFF>(
                            Pair("file_type", 2)
                        )
                    }
                }
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activityffx_finish
    }

    // The hand hint is skipped once the stored marker matches the current one.
    fun showHand(isStart: Boolean){
        if (isStart){
            if (KeyValueStore.getString("finishHand","") != DateFormatUtils.today()){
                findViewById<LottieAnimationView>(R.id.lottie_hand).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lottie_hand).setImageAssetsFolder("hand/images")
                findViewById<LottieAnimationView>(R.id.lottie_hand).setAnimation("hand/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_hand).playAnimation()
            }
        }else{
            findViewById<LottieAnimationView>(R.id.lottie_hand).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottie_hand).cancelAnimation()
        }

    }

}
