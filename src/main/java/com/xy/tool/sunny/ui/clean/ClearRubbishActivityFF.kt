/*
 * Runs a timed scan-then-clean screen. initView starts a count-up of the stored size and then the
 * scan timer in startTest, which marks five steps done while the shown megabytes grow to the full
 * stored value. When the scan completes, the tv_stop label changes. Tapping it passes loadInterAd
 * a block that shows a confirmation dialog, and agreeing starts the clean timer in startClear.
 * That timer slides five rows off screen, zeroes the size in AppState and moves on to
 * FinishActivityFF. Both timers share mdDisposable, which back presses and onDestroy dispose so a
 * cancelled run never navigates onward.
 */
package com.xy.tool.sunny.ui.clean

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.talrevo.base.yuts.YMmkvUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.clean.dialog.ClearWxTipDialog
import com.xy.tool.sunny.ui.connect.speed.DSSizeUtils
import com.xy.tool.sunny.view.NumberAnimTextView

import app.common.loadGGNativeAd
import app.common.loadInterAd
import app.aqi.view.AppState
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import org.jetbrains.anko.internals.AnkoInternals

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Locale
import java.util.concurrent.TimeUnit

class ClearRubbishActivityFF: BaseQstqActivity() {
    /**
     * When true, onBackPressed does nothing at all: it neither disposes the running timer nor
     * leaves the screen.
     */
    var isStartLoadGG = false
    /**
     * Holds the subscription started last. The scan from startTest sets it, and the clean from
     * startClear overwrites it. The clean can start only after the scan's doOnComplete has set the
     * button label, so the scan has already finished when it is replaced.
     */
    var mdDisposable: Disposable? = null
    /**
     * One tenth of the stored size, rounded to two decimals in initView. The scan's count-up
     * passes through 1x, 3x, 6x and 8x of it before ending on the full size.
     */
    var sizeTenth:Double = 0.0
    /**
     * Only the latest row animation is kept, because each clean tick replaces it.
     */
    var animator:ValueAnimator? = null
    /**
     * Emits ticks 0 to 5, the first at once and then one per second. Ticks 0 to 4 each slide one
     * row right by the screen width over one second, the same as the tick spacing. Tick 5 starts
     * no animation, so completion comes at about 5000 ms, right as the last row's slide started at
     * 4000 ms ends.
     */
    fun startClear(){
        mdDisposable = Flowable.intervalRange(0,6,0, 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                when(it){
                    0L->{
                        animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_hclj),"translationX",*floatArrayOf(
                            0f,
                            DSSizeUtils.getScreenWidth().toFloat()
                        ))
                        animator!!.duration=1000
                        animator!!.start()
                    }
                    1L->{

                        animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_xzcl),"translationX",*floatArrayOf(
                            0f,
                            DSSizeUtils.getScreenWidth().toFloat()
                        ))
                        animator!!.duration=1000
                        animator!!.start()
                    }
                    2L->{

                        animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_gglj),"translationX",*floatArrayOf(
                            0f,
                            DSSizeUtils.getScreenWidth().toFloat()
                        ))
                        animator!!.duration=1000
                        animator!!.start()
                    }
                    3L->{
                        animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_wyazb),"translationX",*floatArrayOf(
                            0f,
                            DSSizeUtils.getScreenWidth().toFloat()
                        ))
                        animator!!.duration=1000
                        animator!!.start()
                    }
                    4L->{
                        animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_qtlj),"translationX",*floatArrayOf(
                            0f,
                            DSSizeUtils.getScreenWidth().toFloat()
                        ))
                        animator!!.duration=1000
                        animator!!.start()
                    }
                }
            }
            .doOnComplete {
                // Runs only if the subscription was not disposed first by back or onDestroy, so a
                // cancelled clean leaves the stored size unchanged.
                AppState.getInstance().size=0.0
                toFinish()
            }
            .subscribe()
    }
    /**
     * Resets all five step indicators to their spinner state. It then runs ten ticks 800 ms apart,
     * starting at 800 ms, so tick n arrives at (n+1)×800 ms. Odd ticks 1, 3, 5 and 7 (1600, 3200,
     * 4800 and 6400 ms) each mark one step done and start a 1600 ms count-up that lasts until the
     * next odd tick. Even ticks change nothing.
     */
    private fun startTest(){
        findViewById<ImageView>(R.id.iv_progress_complate_1).visibility=android.view.View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_2).visibility=android.view.View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_3).visibility=android.view.View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_4).visibility=android.view.View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_5).visibility=android.view.View.GONE
        findViewById<ProgressBar>(R.id.progressbar_1).visibility=android.view.View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_2).visibility=android.view.View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_3).visibility=android.view.View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_4).visibility=android.view.View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_5).visibility=android.view.View.VISIBLE
        mdDisposable = Flowable.intervalRange(0,10,800, 800, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext{
                when(it){
                    1L->{
                        findViewById<ImageView>(R.id.iv_progress_complate_1).visibility=android.view.View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_1).visibility=android.view.View.GONE
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).duration=1600
                        // Example with sizeTenth 12.57: this step counts from 12.57 to about
                        // 37.71. The later steps go on to about 75.42, then about 100.56, and
                        // finally the stored size itself, such as 125.678.
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setNumberString(sizeTenth.toString(),(sizeTenth*3).toString())
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).postfixString="MB"
                    }
                    3L->{
                        findViewById<ImageView>(R.id.iv_progress_complate_2).visibility=android.view.View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_2).visibility=android.view.View.GONE
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).duration=1600
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setNumberString((sizeTenth*3).toString(),(sizeTenth*6).toString())
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).postfixString="MB"
                    }
                    5L->{
                        findViewById<ImageView>(R.id.iv_progress_complate_3).visibility=android.view.View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_3).visibility=android.view.View.GONE
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).duration=1600
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setNumberString((sizeTenth*6).toString(),(sizeTenth*8).toString())
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).postfixString="MB"
                    }
                    7L->{
                        findViewById<ImageView>(R.id.iv_progress_complate_4).visibility=android.view.View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_4).visibility=android.view.View.GONE
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).duration=1600
                        // The last count-up ends on the stored size itself rather than a multiple
                        // of sizeTenth, so the two-decimal rounding does not change the final
                        // figure.
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setNumberString((sizeTenth*8).toString(),AppState.getInstance().size.toString())
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).postfixString="MB"
                    }
                }
            }
            .doOnComplete {
                // Completion follows tick 9 at 8000 ms and marks the fifth step done.
                findViewById<ImageView>(R.id.iv_progress_complate_5).visibility=android.view.View.VISIBLE
                findViewById<ProgressBar>(R.id.progressbar_5).visibility=android.view.View.GONE
                // The tv_stop click handler checks for exactly this text, so the clean dialog can
                // be opened only after the scan has completed.
                findViewById<TextView>(R.id.tv_stop).text="放心清理"
                findViewById<TextView>(R.id.tv_scan_finish1).text="扫描完成"
                findViewById<TextView>(R.id.tv_scan_finish2).text="扫描完成"
            }
            .subscribe()


    }
    private fun toFinish() {
        // Passes from_statu = 2 as an extra. finish() then removes this screen, so back from the
        // next one does not return here.
        AnkoInternals.internalStartActivity(this,FinishActivityFF::class.java, arrayOf("from_statu" to 2))
        finish()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_clean_move_clear_ff
    }

    override fun initView(savedInstanceState: Bundle?) {
        YMmkvUtils.set("isFirst", true)
        YMmkvUtils.set("isFirst3", true)
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarHelper.setStatusBarDarkMode(this,false)
        // Tapping the header goes through onBackPressed, so it gets the same isStartLoadGG check
        // and disposal as the system back.
        ClickBinder.bindClick(findViewById<RelativeLayout>(R.id.rl_waste),object : ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                onBackPressed()
            }

        })
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_stop),object : ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                // Branches on the current label. "停止" leaves like back. "放心清理", set when the scan
                // completes, opens the clean flow. Any other text is ignored, including "清理中"
                // while cleaning, so the clean cannot be started twice.
                if (findViewById<TextView>(R.id.tv_stop).text.toString()=="停止"){
                    onBackPressed()
                }else if (findViewById<TextView>(R.id.tv_stop).text.toString()=="放心清理"){
                    this@ClearRubbishActivityFF.loadInterAd {
                    // The dialog gets the size text as currently displayed. It is built inside the
                    // block given to loadInterAd, so it appears only if that function runs the
                    // block.
                    ClearWxTipDialog(this@ClearRubbishActivityFF,findViewById<TextView>(R.id.tv_rubbish_size).text.toString()).apply {
                        setOnClickAgree(object : ClearWxTipDialog.OnClickListen{
                            override fun onClickAgree() {
                                // Relabelling first takes the button out of both states its
                                // handler recognises, before the clean timer starts.
                                this@ClearRubbishActivityFF.findViewById<TextView>(R.id.tv_stop).text = "清理中"
                                this@ClearRubbishActivityFF.findViewById<TextView>(R.id.tv_scan_finish1).text = "清理中"
                                this@ClearRubbishActivityFF.findViewById<TextView>(R.id.tv_scan_finish2).text = "清理中"
                                startClear()
                            }
                            override fun onCancel() {
                            }
                        })
                    }.show()}
                }
            }

        })
        // Base figure for the count-up: the stored size divided by ten, cut to two decimals in US
        // format so the decimal point is always '.', and parsed back to a Double. Example: size
        // 125.678 gives 12.5678, formatted "12.57", so sizeTenth is 12.57.
        sizeTenth = String.format(Locale.US, "%.2f", AppState.getInstance().size / 10).toDouble()
        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).duration=1600
        // The first count-up runs from 0.00 to sizeTenth over 1600 ms. It ends just as the scan's
        // tick 1 continues from that same value.
        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setNumberString("0.00",sizeTenth.toString())
        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).postfixString="MB"
        startTest()
    }

    override fun initData() {
        // Requests a native ad into fl_g_a with an empty trailing block.
        loadGGNativeAd(findViewById<FrameLayout>(R.id.fl_g_a)){}
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops any pending ticks, so an unfinished clean will not zero the size or open
        // FinishActivityFF after this screen is gone.
        mdDisposable?.dispose()
    }
    override fun onBackPressed() {
        // When isStartLoadGG is true the press is swallowed: no disposal happens and the screen
        // stays.
        if (!isStartLoadGG){
            mdDisposable?.dispose()
            super.onBackPressed()
        }
    }
}
