/*
 * Runs a four-second speed-up screen: an animated percentage counts from 0 to 100 while a timer
 * runs. The same timer then applies a random speed-up amount to the shared app state. It also
 * records when the speed-up happened. Finally it shows an interstitial ad and opens the finish
 * screen. Tapping the top bar or the stop text cancels the timer and leaves the screen.
 */
package com.xy.tool.sunny.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.KeyValueStore
import app.common.loadGGNativeAd
import app.common.loadInterAd
import app.aqi.view.AppState
import com.talrevo.base.yuts.YMmkvUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.view.NumberAnimTextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class PhoneSpeedActivityFF : BaseQstqActivity() {
    private var mdDisposable: Disposable? = null
    /**
     * Amount removed from the shared speed value when the timer completes, chosen once in
     * initView.
     */
    private var speedup: Int = 0
    override fun setLayoutId(): Int {
        return R.layout.activity_phone_speed_ff
    }


    private var isStartLoadGG = false

    private fun startTest() {
        // Emits 0 to 3 at one-second steps after a one-second delay, so completion fires about
        // four seconds after start.
        mdDisposable = Flowable.intervalRange(
            0,
            4,
            1,
            1,
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { }
            .doOnComplete {
                findViewById<TextView>(R.id.tv_stop).visibility = View.GONE
                // For example, a speedValue of 50 with speedup 7 becomes 43.
                AppState.getInstance().speedValue =
                    AppState.getInstance().speedValue - speedup
                KeyValueStore.putLong("speed_time", System.currentTimeMillis())
                toFinish()
            }
            .subscribe()
    }

    private fun toFinish() {
        loadInterAd {
            // Runs only from the ad callback, so the finish screen opens after the interstitial
            // step.
            startActivity<FinishActivityFF>("from_statu" to 3)
            isStartLoadGG = false
            finish()
        }

    }

    override fun initData() {

        loadGGNativeAd(findViewById<FrameLayout>(R.id.fl_g_a)) {
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        YMmkvUtils.set("isFirst", true)
        YMmkvUtils.set("isFirst3", true)
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_waste))
        // Light status-bar icons; the top bar also serves as a back button here.
        StatusBarHelper.setStatusBarDarkMode(this,false)
        ClickBinder.bindClick(findViewById<RelativeLayout>(R.id.rl_waste), object :ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                onBackPressed()
            }

        })
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_stop), object :ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                onBackPressed()
            }

        })
        // nextInt(9) yields 0 to 8, so speedup falls between 3 and 11.
        speedup = Random.nextInt(9) + 3
        // 4000 ms matches the timer's four seconds, so the count reaches 100% as the timer
        // completes.
        findViewById<NumberAnimTextView>(R.id.tv_speedup).setDuration(4000)
        findViewById<NumberAnimTextView>(R.id.tv_speedup).setNumberString("0", "100")
        findViewById<NumberAnimTextView>(R.id.tv_speedup).setPostfixString("%")
        startTest()
    }

    override fun onBackPressed() {
        if (!isStartLoadGG) {
            // Disposing here stops the completion block from updating state or opening the finish
            // screen.
            mdDisposable?.dispose()
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ensures no timer callback runs after the activity is destroyed.
        mdDisposable?.dispose()
    }
}
