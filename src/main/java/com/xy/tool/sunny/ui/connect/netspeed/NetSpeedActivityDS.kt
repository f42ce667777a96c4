/*
 * Runs a network speed test screen and shows its results. Tapping start checks connectivity, marks
 * the button as running, and calls startSpeed() from the callback of an interstitial ad.
 * startSpeed() starts the test in the activity-scoped DSSpeedViewModel and observes its step
 * LiveData. Delay and current-speed steps update the readouts and mSpeedInfo. The average-speed
 * step posts a 500 ms task on handler that saves a history entry, resets the screen and opens the
 * finish screen. Back press ends the test, and onDestroy clears any pending task.
 */
package com.xy.tool.sunny.ui.connect.netspeed

import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.DateFormatUtils
import app.aqi.view.AppState
import app.common.loadInterAd
import com.talrevo.base.ybuts.DeviceUtils
import com.talrevo.base.YSky
import com.talrevo.base.ybuts.ToastUtils
import com.talrevo.base.yuts.YMmkvUtils
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.connect.isInternetAvailable
import com.xy.tool.sunny.ui.connect.speed.DSSizeUtils
import com.xy.tool.sunny.ui.connect.speed.DSSpeedTestStepInfo
import com.xy.tool.sunny.ui.connect.speed.bean.DSSpeedInfo
import com.xy.tool.sunny.ui.connect.speed.viewmodel.DSSpeedViewModel
import com.xy.tool.sunny.view.NumberAnimTextView
import org.jetbrains.anko.startActivity
import java.util.Date

class NetSpeedActivityDS : BaseQstqActivity() {
    /**
     * Replaced by a new DSSpeedInfo on every run, so the delay, maximum and average the observer
     * writes into it start fresh each time.
     */
    private var mSpeedInfo: DSSpeedInfo? = null
    /**
     * Null until the first startSpeed(). onBackPressed() checks for null because the user can
     * leave before any test starts.
     */
    private var mSpeedViewModel: DSSpeedViewModel? = null
    /**
     * Handler() with no arguments uses the Looper of the thread that creates the activity, so
     * posted tasks run there and can touch views. It holds the delayed result task, which is
     * cleared in onDestroy.
     */
    private val handler: Handler = Handler()


    override fun setLayoutId(): Int {
        return R.layout.activity_net_speed
    }

    override fun initData() {

        // The native ad is requested only when both YSky checks are true. It is placed into
        // fl_container with preloading on.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            LuckSource.Builder(
                this,
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            )
                .setViewGroup(findViewById<FrameLayout>(R.id.fl_container))
                .setPreload(true).builder().load()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<LinearLayout>(R.id.rl_main_top))
        // Both flags are written as true every time the view is initialised, not only on the first
        // launch.
        YMmkvUtils.set("isFirst", true)
        YMmkvUtils.set("isFirst2", true)
        ClickBinder.bindClick(
            findViewById<TextView>(R.id.tv_start),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    // The offline check comes first, so with no network the label stays unchanged
                    // and no ad is loaded.
                    if (!isInternetAvailable()) {
                        ToastUtils.showLong("当前无网络，请连接网络")
                        return

                    }
                    // The button label doubles as the running flag. A second tap while it reads
                    // "测速中..." is ignored until resetScreen() puts back "开始测速".
                    if (findViewById<TextView>(R.id.tv_start).text == "开始测速"
                    ) {
                        // The label is changed before the ad loads, so taps while the ad is
                        // showing are also ignored.
                        findViewById<TextView>(R.id.tv_start)
                            .setText("测速中...")
                        this@NetSpeedActivityDS
                            .loadInterAd {
                                // The test starts only when loadInterAd invokes this callback.
                                startSpeed()
                            }
                    }
                }
            })

        //历史
        ClickBinder.bindClick(
            findViewById<ImageView>(R.id.iv_history),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    this@NetSpeedActivityDS
                        .loadInterAd {
                            startActivity<NetSpeedHistoryDSActivity>()
                        }
                }
            })
        //返回
        ClickBinder.bindClick(
            findViewById<ImageView>(R.id.iv_back),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    // Routed through the overridden onBackPressed() so a running test is ended
                    // before leaving.
                    onBackPressed()
                }
            })
        // Sets the initial label to the exact text the start-button check compares against.
        resetScreen()
    }

    /**
     * Resets the Wi-Fi name from AppState and sets the four readouts to "0". It is called once at
     * setup and again after each saved result, so a new run can start.
     */
    private fun resetScreen() {
        findViewById<TextView>(R.id.tv_wifi_name)
            .setText(
                AppState.getInstance().getWifiName()
            )
        findViewById<TextView>(R.id.tv_speed)
            .setText("0");
        findViewById<NumberAnimTextView>(R.id.tv_down_speed)
            .setText("0");
        findViewById<NumberAnimTextView>(R.id.tv_up_speed)
            .setText("0");
        findViewById<NumberAnimTextView>(R.id.tv_nds)
            .setText("0");
        findViewById<TextView>(R.id.tv_start).setText("开始测速")
    }

    private fun startSpeed() {
        // These fixed ranges and 2000 ms durations are applied on every run before the test
        // starts. The observer's setText calls later replace the shown values.
        findViewById<NumberAnimTextView>(R.id.tv_nds).setNumberString("10", "20")
        findViewById<NumberAnimTextView>(R.id.tv_nds).setDuration(2000)

        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setNumberString("1.00", "20.00")
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setDuration(2000)

        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setNumberString("1", "20")
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setDuration(2000)

        // The ViewModel is scoped to this activity, so starting another run reuses the same
        // instance, and the screen observes its steps once.
        mSpeedViewModel = ViewModelProviders.of(this).get(DSSpeedViewModel::class.java)
        // The test is started before the observer is attached on the first run.
        mSpeedViewModel!!.startSpeedTest()
        mSpeedInfo = DSSpeedInfo()
        // A second observer on later runs would handle each step twice and save every result
        // twice.
        if (!mSpeedViewModel!!.speedTestStepInfoMutableLiveData.hasObservers()) mSpeedViewModel!!.speedTestStepInfoMutableLiveData.observe(
            this,
            Observer<DSSpeedTestStepInfo> { info ->
                if (info != null) {
                    // Math.random() is in [0, 1), so ran falls between 1 and 20. For example,
                    // 0.999 gives 1 + 19.98 = 20.98, which truncates to 20, and 0.0 gives 1.
                    var ran = (1 + Math.random() * 20).toInt()
                    findViewById<NumberAnimTextView>(R.id.tv_down_speed).setText("" + ran.toString());

                    when (info.stepType) {
                        //Ping
                        DSSpeedTestStepInfo.STEP_TYPE_NET_DELAY -> {
                            val progress: Int = info.data
                            // A positive delay is shown as an integer. Zero or a negative value
                            // shows "0.00" and stores -1 in netDelay.
                            if (progress > 0) {
                                findViewById<NumberAnimTextView>(R.id.tv_nds).setText("" + progress)
                                mSpeedInfo!!.netDelay = progress
                            } else {
                                findViewById<NumberAnimTextView>(R.id.tv_nds).setText("0.00")
                                mSpeedInfo!!.netDelay = -1
                            }
                        }
                        // The current speed in info.data goes through formatKbSize, and the same
                        // formatted value is shown in both the main readout and the upload field,
                        // then added to the AppState speed list.
                        DSSpeedTestStepInfo.STEP_TYPE_CURRENT_SPEED -> {
                            val progress: Int = info.data
                            val entry: DSSizeUtils.SizeEntry =
                                DSSizeUtils.formatKbSize(
                                    progress.toLong()
                                )
                            findViewById<TextView>(R.id.tv_speed)
                                .setText(
                                        DSSizeUtils.formatDouble(
                                            entry.value
                                        )
                                )
                            findViewById<NumberAnimTextView>(R.id.tv_up_speed)
                                .setText(
                                    "" +
                                        DSSizeUtils.formatDouble(
                                            entry.value
                                        ).toString());
                            // maxSpeed keeps the largest raw info.data value of this run, compared
                            // before any formatting.
                            if (progress > mSpeedInfo!!.maxSpeed) {
                                mSpeedInfo!!.maxSpeed = progress
                            }
                            AppState.getInstance()
                                .addSpeed(
                                    DSSizeUtils.formatDouble(
                                        entry.value
                                    )
                                        .toFloat()
                                )
                        }
                        DSSpeedTestStepInfo.STEP_TYPE_AVERAGE_SPEED -> {
                            // The average is stored raw and is not formatted or shown here.
                            mSpeedInfo!!.averageSpeed = info.data
                            //延迟是毫秒，这里观察结束后稍等一会儿取出
                            handler.postDelayed(Runnable {
                                // This clears every other pending post on handler. If two average
                                // steps arrive within 500 ms, the first task to run cancels the
                                // second, so only one entry is saved and only one finish screen
                                // opens.
                                handler.removeCallbacksAndMessages(null)
                                ToastUtils.showLong("测速完成")
                                // The entry is built from the texts on screen when the task runs,
                                // not from mSpeedInfo.
                                val bean = NetSpeedBean()
                                bean.wifiName =
                                    findViewById<TextView>(R.id.tv_wifi_name).text.toString()
                                bean.downSpeed = findViewById<NumberAnimTextView>(R.id.tv_up_speed).text.toString()
                                bean.upSpeed =
                                    findViewById<NumberAnimTextView>(R.id.tv_down_speed).text.toString();
                                bean.nds = findViewById<NumberAnimTextView>(R.id.tv_nds).text.toString()

                                bean.deviceName = DeviceUtils.getModel()
                                // The timestamp has minute precision, so two runs in the same
                                // minute get the same createTime.
                                bean.createTime = DateFormatUtils.formatDate(Date(), "yyyy-MM-dd HH:mm")
                                // The entry is saved before resetScreen() sets the fields back to "0",
                                // because after that the values read here would be gone.
                                NetSpeedHistoryUtils.addNetSpeed(bean)

                                resetScreen()
                                this
                                    .loadInterAd {
                                        // The finish screen must read the bean with this exact key
                                        // string. Inside these lambdas, this is still the
                                        // activity.
                                        startActivity<NetSpeedFinishDSActivity>(
                                            "netspeetbean" to bean
                                        )
                                    }
                            }, 500);
                        }
                    }
                }
            })
    }

    override fun onBackPressed() {
        // Ends the test only if startSpeed() has created the ViewModel at least once.
        if (mSpeedViewModel != null) mSpeedViewModel!!.endSpeedTest()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending result task, so it cannot save, reset views or open the finish screen
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

}
