/*
 * Shows a deep-clean screen that reports internal storage use and plays a timed, simulated
 * three-step scan before unlocking three cleanup entries. initView sets the storage figures from
 * the two StatFs-backed getters. startTest then runs an Rx Flowable on the io scheduler that emits
 * 0 to 3 about a second apart, and each value, handled on the main thread, switches one row to its
 * finished state. On completion an interstitial is requested through loadInterAd, and its callback
 * resets the icons, enables the rows and only then binds their click handlers through
 * setClickListener. mdDisposable is the shared handle that back navigation and onDestroy dispose
 * to stop the scan.
 */
package com.xy.tool.sunny.ui.clean

import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.DateFormatUtils
import app.aqi.view.KeyValueStore
import app.common.loadGGNativeAd
import app.common.loadInterAd
import com.airbnb.lottie.LottieAnimationView
import com.talrevo.base.yuts.YMmkvUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.view.NumberAnimTextView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import org.jetbrains.anko.startActivity

/**
 * 垃圾清理页
 */
class DeepClearActivityFF : BaseQstqActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_deep_clear_ff
    }

    /**
     * Holds the scan subscription created in startTest. It stays null until startTest runs, and
     * onBackPressed and onDestroy dispose it, so leaving mid-scan stops the remaining row updates
     * and the completion ad.
     */
    var mdDisposable: Disposable? = null


    /**
     * Asks showHand to display the hand, which still passes the once-a-day check there, then loads
     * a native ad into fl_g_a with an empty callback.
     */
    override fun initData() {
        //显示手
        showHand(true)
        loadGGNativeAd(findViewById<FrameLayout>(R.id.fl_g_a)) {

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are written as true every time this screen builds its view, whatever was
        // stored before.
        YMmkvUtils.set("isFirst", true)
        YMmkvUtils.set("isFirst3", true)
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarHelper.setStatusBarDarkMode(this, false)
        // Tapping the header container or the stop label both go through onBackPressed, so either
        // one also disposes a running scan.
        ClickBinder.bindClick(findViewById(R.id.rl_waste), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        ClickBinder.bindClick(findViewById(R.id.tv_stop), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        findViewById<LinearLayout>(R.id.ll_azb).apply {
            //未完成扫描，不能点击
            isEnabled = false
        }
        findViewById<LinearLayout>(R.id.ll_sptp).apply {
            //未完成扫描，不能点击
            isEnabled = false
        }
        findViewById<LinearLayout>(R.id.ll_ypwj).apply {
            //未完成扫描，不能点击
            isEnabled = false
        }
        val gib = 1024 * 1024 * 1024
        // Both getters return Long, so the subtraction is exact before the Float scaling. gib is
        // 2^30 and fits in Int.
        val totalMemory = 1.0f * totalInternalMemorySize / gib
        // The used space in GiB. For example, 64 GiB total and 16 GiB
        // available gives 48.0.
        val usedMemory = 1.0f * (totalInternalMemorySize - availableInternalMemorySize) / gib

        // Percent of storage in use, truncated by toInt for display. With 64 GiB total and 16 GiB
        // free this gives 75.0, shown as "75". If the total were 0, the Float division would give
        // NaN and toInt would yield 0.
        val usedPercent = 1.0f * (totalInternalMemorySize - availableInternalMemorySize) / totalInternalMemorySize*100
        findViewById<NumberAnimTextView>(R.id.tv_opt_score).apply {
            text = "${usedPercent.toInt()}"
        }
        findViewById<TextView>(R.id.tv_av_tot_memory).apply {
            // The "#.0" pattern always prints one decimal but drops a zero integer part, so 48.0
            // shows as "48.0" and 0.5 as ".5".
            text = "已用/共：${DecimalFormat("#.0").format(usedMemory)}GB/${DecimalFormat("#.0").format(totalMemory)}GB"
        }
        // The scan starts only after the three rows are disabled and the storage text is set.
        startTest()
    }

    /**
     * Called only from the scan's completion callback, so no row has a handler before the scan
     * finishes. Each handler first goes through loadInterAd and opens its screen from that
     * callback.
     */
    private fun setClickListener() {
        findViewById<LinearLayout>(R.id.ll_azb).apply {
            ClickBinder.bindClick(this, object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    this@DeepClearActivityFF.loadInterAd {
                        // The hand is hidden and today's date recorded before opening the
                        // install-package screen. The ad runs first, through loadInterAd.
                        showHand(false)
                        KeyValueStore.put("rubbishHand", DateFormatUtils.today())
                        startActivity<InstallPkgActivityFF>()
                    }
                }
            })
        }
        findViewById<LinearLayout>(R.id.ll_sptp).apply {
            ClickBinder.bindClick(this, object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    this@DeepClearActivityFF.loadInterAd {
                        // The video/photo screen receives "file_type" = 1 as an extra.
                        startActivity<VideoPhotoActivityFF>(
                            Pair("file_type", 1)
                        )
                    }
                }
            })
        }

        findViewById<LinearLayout>(R.id.ll_ypwj).apply {
            ClickBinder.bindClick(this, object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    this@DeepClearActivityFF.loadInterAd {
                        startActivity<AudioFileActivityFF>()
                    }
                }
            })
        }
    }

    /**
     * The scan is disposed before the normal back handling, so no later emission reaches this
     * activity's views.
     */
    override fun onBackPressed() {
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    /**
     * Disposing again here covers exits that skip onBackPressed. Disposing a handle that is
     * already disposed has no effect.
     */
    override fun onDestroy() {
        super.onDestroy()
        mdDisposable?.dispose()
    }

    /** 显示或隐藏小黄手 */
    fun showHand(isShow: Boolean) {
        // Showing is skipped when rubbishHand already equals today's date, which the
        // install-package entry stores, so once that entry is used the hand stays hidden for the
        // rest of the day. Hiding always sets the view to GONE and cancels the animation.
        if (isShow) {
            if (KeyValueStore.getString(
                    "rubbishHand",
                    ""
                ) != DateFormatUtils.today()
            ) {
                // The same lottie_hand view is looked up as an ImageView for its visibility and as
                // a LottieAnimationView for playback. The animation JSON and its images both come
                // from the hand/ asset folder.
                findViewById<ImageView>(R.id.lottie_hand).visibility = View.VISIBLE

                //小黄手 抖动动画
                findViewById<LottieAnimationView>(R.id.lottie_hand).apply {
                    setImageAssetsFolder("hand/images")
                    setAnimation("hand/data.json")
                    playAnimation()
                }
            }
        } else {
            findViewById<ImageView>(R.id.lottie_hand).visibility = View.GONE

            findViewById<LottieAnimationView>(R.id.lottie_hand).apply {
                cancelAnimation()
            }
        }
    }


    /** 开始扫描，默认3个 */
    private fun startTest() {
        /**
         * Flowable模拟扫描过程，逐项更新进度
         */
        mdDisposable = Flowable.create<Int>(
            FlowableOnSubscribe { emitter ->
                emitter.onNext(0)
                // Values arrive about 0 s, 1 s, 2 s and 3 s after subscribing, and completion
                // follows about 50 ms after the last one. The value 0 matches no branch in
                // doOnNext, so it changes nothing on screen.
                try {
                    // An interrupted sleep is swallowed and the emitter moves straight on. Once
                    // the subscription is disposed, later onNext and onComplete calls on the
                    // cancelled emitter are dropped.
                    Thread.sleep(1000)
                } catch (e: Exception) {
                }
                emitter.onNext(1)
                try {
                    Thread.sleep(1000)
                } catch (e: Exception) {
                }
                emitter.onNext(2)
                try {
                    Thread.sleep(1000)
                } catch (e: Exception) {
                }
                emitter.onNext(3)
                try {
                    Thread.sleep(50)
                } catch (e: Exception) {
                }
                // Completion reaches doOnComplete only if the stream was not disposed first.
                emitter.onComplete()
            }, BackpressureStrategy.ERROR
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { t ->
                if (t != null && t == 1) {
                    //1项扫描完成
                    findViewById<TextView>(R.id.tv_progress_name_1).apply {
                        // Row n finishes when value n arrives: its label changes to the done text,
                        // its check icon shows, and its spinner and arrow are hidden.
                        text = "扫描完成"
                    }

                    findViewById<ImageView>(R.id.iv_progress_complate_1).apply {
                        visibility = View.VISIBLE
                    }

                    findViewById<ProgressBar>(R.id.progressbar_1).apply {
                        visibility = View.GONE
                    }

                    findViewById<ImageView>(R.id.iv_next_1).apply {
                        visibility = View.GONE
                    }

                } else if (t != null && t == 2) {
                    //2项扫描完成
                    findViewById<TextView>(R.id.tv_progress_name_2).apply {
                        text = "扫描完成"
                    }

                    findViewById<ImageView>(R.id.iv_progress_complate_2).apply {
                        visibility = View.VISIBLE
                    }

                    findViewById<ProgressBar>(R.id.progressbar_2).apply {
                        visibility = View.GONE
                    }

                    findViewById<ImageView>(R.id.iv_next_2).apply {
                        visibility = View.GONE
                    }
                } else if (t != null && t == 3) {
                    //3项扫描完成
                    findViewById<TextView>(R.id.tv_progress_name_3).apply {
                        text = "扫描完成"
                    }

                    findViewById<ImageView>(R.id.iv_progress_complate_3).apply {
                        visibility = View.VISIBLE
                    }

                    findViewById<ProgressBar>(R.id.progressbar_3).apply {
                        visibility = View.GONE
                    }

                    findViewById<ImageView>(R.id.iv_next_3).apply {
                        visibility = View.GONE
                    }
                }
            }
            .doOnComplete {
                // The finished UI is applied only inside the interstitial's callback. Until that
                // callback runs, the rows stay disabled and have no handlers. The check icons are
                // hidden and the arrows shown again here, reversing the per-row state set in
                // doOnNext.
                this@DeepClearActivityFF.loadInterAd {
                    findViewById<TextView>(R.id.tv_scan_state).apply {
                        text = "扫描完成"
                    }
                    findViewById<TextView>(R.id.tv_stop).apply {
                        visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_progress_complate_1).apply {
                        visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_progress_complate_2).apply {
                        visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_progress_complate_3).apply {
                        visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_next_1).apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<ImageView>(R.id.iv_next_2).apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<ImageView>(R.id.iv_next_3).apply {
                        visibility = View.VISIBLE
                    }
                    //扫描完成才可以点击
                    findViewById<LinearLayout>(R.id.ll_azb).apply {
                        isEnabled = true
                    }
                    findViewById<LinearLayout>(R.id.ll_sptp).apply {
                        isEnabled = true
                    }
                    findViewById<LinearLayout>(R.id.ll_ypwj).apply {
                        isEnabled = true
                    }
                    // Binding comes last, after the rows are enabled, so on this path a row gets a
                    // handler only once it is enabled.
                    setClickListener()
                }
            }
            .subscribe()

    }

    /** 获取内部存储的总容量大小 */
    val totalInternalMemorySize: Long
        get() {
            // The data partition is measured again on every read, so initView's several reads may
            // see slightly different free space.
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            // Block size and count are widened to Long before multiplying so large volumes do not
            // overflow Int. For example, 4096-byte blocks times 16,777,216 blocks gives
            // 68,719,476,736 bytes, which is 64 GiB.
            val blockSize = stat.blockSize.toLong()
            val totalBlocks = stat.blockCount.toLong()
            return totalBlocks * blockSize
        }

    /** 获取内部存储的可用容量大小 */
    val availableInternalMemorySize: Long
        get() {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSize.toLong()
            // availableBlocks counts only the blocks usable by apps, which can be fewer than all
            // free blocks, so the used figure derived from it includes any reserved space.
            val availableBlocks = stat.availableBlocks.toLong()
            return availableBlocks * blockSize
        }
}
