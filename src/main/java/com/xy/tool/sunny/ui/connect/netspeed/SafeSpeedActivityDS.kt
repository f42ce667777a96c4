/*
 * Runs a timed, simulated three-step check screen and shows ads around it. A tap on the start
 * label first goes through loadInterAd, and then startTest resets the three progress rows.
 * startTest then drives them from a one-second RxJava timer on the main thread. The button label
 * doubles as the busy flag: the click handler reads it to refuse taps while a run is going. The
 * timer subscription is kept in mdDisposable so that back navigation and destruction can stop it.
 */
package com.xy.tool.sunny.ui.connect.netspeed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.common.loadInterAd
import com.talrevo.base.YSky
import com.talrevo.base.yuts.YMmkvUtils
import com.talrevo.base.ybuts.ToastUtils
import com.talrevo.luck.na_and_vi.LuckSource
import com.umeng.analytics.MobclickAgent
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SafeSpeedActivityDS : BaseQstqActivity() {

    /**
     * Holds only the subscription from the latest startTest call; each new run overwrites it
     * without disposing the previous one.
     */
    @JvmField
    var mdDisposable: Disposable? = null


    /**
     * 开始检测
     */
    @SuppressLint("SetTextI18n")
    fun startTest() {
        // Putting "检测中" on the button first makes the click guard in initView refuse further taps
        // from now until the run finishes.
        findViewById<TextView>(R.id.tv_start).text = "检测中"
        findViewById<TextView>(R.id.tv_progress_name_1).text = "待检查"
        findViewById<TextView>(R.id.tv_progress_name_2).text = "待检查"
        findViewById<TextView>(R.id.tv_progress_name_3).text = "待检查"
        findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.VISIBLE
        // intervalRange(0, 7, 0, 1, SECONDS) emits 0 through 6: the first value arrives at once
        // and one follows each second, so the run completes about six seconds after it starts.
        mdDisposable =
            Flowable.intervalRange(0, 7, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext {
                    // Only ticks 2 and 4 do anything, finishing row 1 after about two seconds and
                    // row 2 after about four; every other tick passes through unchanged.
                    when (it) {
                        2L -> {
                            findViewById<TextView>(R.id.tv_progress_name_1).text = "安全"
                            findViewById<ImageView>(R.id.iv_progress_complate_1).visibility =
                                View.VISIBLE
                            findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.GONE

                        }
                        4L -> {
                            findViewById<TextView>(R.id.tv_progress_name_2).text = "安全"
                            findViewById<ImageView>(R.id.iv_progress_complate_2).visibility =
                                View.VISIBLE
                            findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.GONE

                        }
                    }
                }.doOnComplete {
                    // Item 3 and the "再次检测" label are only set inside the loadInterAd callback, so
                    // until it runs the button still reads "检测中" and taps keep being refused.
                    this@SafeSpeedActivityDS.loadInterAd {
                        findViewById<TextView>(R.id.tv_start).text = "再次检测"
                        findViewById<TextView>(R.id.tv_progress_name_3).text = "安全"
                        findViewById<ImageView>(R.id.iv_progress_complate_3).visibility =
                            View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.GONE

                    }

                }
                .subscribe()
    }

    override fun setLayoutId(): Int = R.layout.activity_safe_speed

    /**
     * The native ad is loaded into fl_container only when both YSky checks return true; otherwise
     * the container gets nothing from this method.
     */
    override fun initData() {
        if (YSky.getYIsShow() && YSky.isYTagApp())
            LuckSource.Builder(
                this,
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            )
                .setViewGroup(findViewById<FrameLayout>(R.id.fl_container))
                .setPreload(true)
                .builder()
                .load()
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "aqtest")
        // Both keys are written as true each time this screen's views are set up.
        YMmkvUtils.set("isFirst", true)
        YMmkvUtils.set("isFirst2", true)
        StatusBarHelper.attach(
            this,
            findViewById<RelativeLayout>(R.id.rl_main_top)
        )
        // The back icon calls onBackPressed so that it goes through the same disposal as the
        // system back action.
        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_back), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()

            }
        })
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_start), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // A run is allowed only when the label is exactly "开始检测" or "再次检测"; any other
                // text, such as the "检测中" set by startTest, shows a toast instead.
                if (findViewById<TextView>(R.id.tv_start).text.toString() != "开始检测" && findViewById<TextView>(
                        R.id.tv_start
                    ).text.toString() != "再次检测"
                ) {
                    ToastUtils.showShort("正在检测中...")
                    return
                }
                // startTest runs only inside the loadInterAd callback, so the rows are not reset
                // until that callback fires.
                this@SafeSpeedActivityDS.loadInterAd {
                    startTest()
                }


            }
        })
    }

    override fun onBackPressed() {
        // Disposing before super stops pending ticks and the completion step before the activity
        // finishes.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposal is repeated here to cover exits that skip onBackPressed; calling dispose on an
        // already disposed subscription does nothing.
        mdDisposable?.dispose()
    }
}
