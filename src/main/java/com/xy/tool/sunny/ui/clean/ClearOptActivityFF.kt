/*
 * Runs a timed three-step optimization screen with a score, then opens a finish screen. initView
 * picks the score, either a fresh one or one reused from KeyValueStore depending on when the last
 * run completed, and then starts a one-second RxJava ticker. The ticker marks steps one and two
 * done at ticks 1 and 3, and step three on completion. Each step raises the score unless it was
 * reused, and completion stores the time. onBackPressed and onDestroy both dispose the ticker held
 * in mdDisposable, so leaving early stops it before completion can open the finish screen.
 */
package com.xy.tool.sunny.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.aqi.view.StatusBarHelper
import app.aqi.view.KeyValueStore
import app.aqi.view.ClickBinder
import app.common.loadGGNativeAd
import app.common.loadInterAd
import org.jetbrains.anko.internals.AnkoInternals
import com.talrevo.base.yuts.YMmkvUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.view.NumberAnimTextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class ClearOptActivityFF : BaseQstqActivity() {
    var mdDisposable: Disposable? = null
    private var score = 0
    /**
     * True when the score came from a run finished within the last ten minutes; changeScore then
     * leaves the score as it is.
     */
    var isChangeScore: Boolean = false
    var isStartLoadGG: Boolean = false

    override fun setLayoutId(): Int {
        return R.layout.activity_clear_opt_ff
    }

    override fun initData() {
        loadGGNativeAd(findViewById<FrameLayout>(R.id.fl_g_a)) {//加载广告

        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        YMmkvUtils.set("isFirst",true)
        YMmkvUtils.set("isFirst3",true)

        StatusBarHelper.attach(this,findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarHelper.setStatusBarDarkMode(this,false)
        ClickBinder.bindClick(findViewById<RelativeLayout>(R.id.rl_waste), object : ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                onBackPressed()
            }
        })
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_stop), object : ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                onBackPressed()
            }
        })
        // The ten-minute window is measured from clear_opt_time, which is written only when the
        // ticker completes, so a run left early by back does not renew it.
        if (System.currentTimeMillis() - KeyValueStore.getLong("clear_opt_time") > 10 * 60 * 1000){
            // Random.nextInt(15) yields 0..14, so a fresh score is 65..79, and it is stored at
            // once, before any step finishes.
            score = 65 + Random.nextInt(15)
            KeyValueStore.put("clear_opt_score", score)
            isChangeScore = false
        }else{
            score = KeyValueStore.getInt("clear_opt_score")
            isChangeScore = true
        }

        findViewById<NumberAnimTextView>(R.id.tv_opt_score).setDuration(1500)
        findViewById<NumberAnimTextView>(R.id.tv_opt_score).setNumberString("1", "$score")

        startTest()

    }

    private fun startTest() {

        findViewById<TextView>(R.id.tv_progress_name_1).setText("优化中")
        findViewById<TextView>(R.id.tv_progress_name_2).setText("优化中")
        findViewById<TextView>(R.id.tv_progress_name_3).setText("优化中")
        findViewById<ImageView>(R.id.iv_progress_complate_1).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.iv_progress_complate_2).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.iv_progress_complate_3).setVisibility(View.GONE)

        findViewById<ProgressBar>(R.id.progressbar_1).setVisibility(View.VISIBLE)
        findViewById<ProgressBar>(R.id.progressbar_2).setVisibility(View.VISIBLE)
        findViewById<ProgressBar>(R.id.progressbar_3).setVisibility(View.VISIBLE)

        // Emits 0 through 5: the first value one second after subscribing, then one per second.
        // Tick 1 arrives near two seconds, tick 3 near four, and completion follows tick 5 near
        // six. observeOn puts doOnNext and doOnComplete on the main thread, which the view updates
        // need.
        mdDisposable = Flowable.intervalRange(0, 6, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(object : Consumer<Long?> {
                override fun accept(tick: Long?) {
                    if (tick == null) return
                    if (tick == 1L) {//第一个完成
                        findViewById<TextView>(R.id.tv_progress_name_1).setText("优化完成")
                        findViewById<ImageView>(R.id.iv_progress_complate_1).setVisibility(View.VISIBLE)
                        findViewById<ProgressBar>(R.id.progressbar_1).setVisibility(View.GONE)

                        changeScore()

                    } else if (tick == 3L) {//第二个完成
                        findViewById<TextView>(R.id.tv_progress_name_2).setText("优化完成")
                        findViewById<ImageView>(R.id.iv_progress_complate_2).setVisibility(View.VISIBLE)
                        findViewById<ProgressBar>(R.id.progressbar_2).setVisibility(View.GONE)

                        changeScore()

                    }

                }
            })
            .doOnComplete {//第三个完成
                findViewById<TextView>(R.id.tv_progress_name_3).setText("优化完成")
                findViewById<ImageView>(R.id.iv_progress_complate_3).setVisibility(View.VISIBLE)
                findViewById<ProgressBar>(R.id.progressbar_3).setVisibility(View.GONE)

                changeScore()

                // Written only here, so the ten-minute reuse in initView counts from a finished
                // run.
                KeyValueStore.put("clear_opt_time", System.currentTimeMillis())

                findViewById<TextView>(R.id.tv_stop).setVisibility(View.GONE)
                toFinish()//去清理完成页面
            }
            .subscribe()

    }

    private fun changeScore(){
        // Called once per step, three times per run. Each call adds 3..9, e.g. 70 + 5 + 4 + 8
        // gives 87. The score is stored after every step, so a later reuse picks up the final
        // total.
        if (!isChangeScore){//如果还没有设置过分数  就随机一个加上
            score += 3 + Random.nextInt(7)
            KeyValueStore.put("clear_opt_score",score)
            findViewById<NumberAnimTextView>(R.id.tv_opt_score).setText("$score")
        }
    }

    private fun toFinish() {
        // FinishActivityFF is started with from_statu = 1, and this activity finished, only inside
        // the loadInterAd callback.
        loadInterAd { //加载插屏广告
            AnkoInternals.internalStartActivity(
                this,
                FinishActivityFF::class.java,
                arrayOf(Pair("from_statu", 1))
            )
            isStartLoadGG = false
            finish()
        }
    }


    override fun onBackPressed() {
        // Nothing sets this flag to true, so back presses are never blocked
        // here.
        if (isStartLoadGG){
            return
        }
        // Disposing before super stops the ticker, so doOnComplete cannot store a time or open
        // FinishActivityFF after the user leaves.
        if (mdDisposable != null){
            mdDisposable?.dispose()
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers exits other than back, so no later tick touches the views of a destroyed
        // activity.
        mdDisposable?.dispose()
    }


}
