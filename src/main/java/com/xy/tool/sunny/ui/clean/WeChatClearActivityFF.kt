/*
 * Runs a WeChat junk scan screen. On entry it either jumps straight to FinishActivityFF, if a
 * clean-up was agreed within the last five minutes, or fills four random byte sizes and posts a
 * handler message. The handler runs update(), which slides the background, stores the total in
 * AppState and animates the total. When that number animation ends, the per-category rows are
 * shown and ClearWxTipDialog asks whether to proceed. Agreeing records wx_time and opens
 * WeChatAnimActivityFF, which reads the stored total.
 */
package com.xy.tool.sunny.ui.clean

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.aqi.view.AppState
import app.aqi.view.KeyValueStore
import app.common.loadGGNativeAd
import com.talrevo.base.yuts.YMmkvUtils
import com.umeng.analytics.MobclickAgent
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.clean.bean.FFMessageYHWrap
import com.xy.tool.sunny.ui.clean.dialog.ClearWxTipDialog
import com.xy.tool.sunny.ui.clean.utils.AnimatorUtils
import com.xy.tool.sunny.ui.clean.utils.DSArithUtil
import com.xy.tool.sunny.ui.clean.utils.DataCleanManager
import com.xy.tool.sunny.view.NumberAnimTextView
import java.util.Date
import org.greenrobot.eventbus.EventBus

class WeChatClearActivityFF : BaseQstqActivity() {
    override fun setLayoutId(): Int {
        return R.layout.ff_clean_activity_wechat
    }

    /**
     * These are the four category sizes in bytes. initView sets each of them, and both update()
     * and its end callback sum them, so all four must hold values before the posted message is
     * handled.
     */
    private var wechatSize: Long = 0
    var chatJunk: Long = 0
    var file: Long = 0
    var expression: Long = 0
    /**
     * Any message triggers update(), whatever its obj. The handler uses the looper of the thread
     * that constructs the activity.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            update()
        }
    }

    private fun update() {
        // Slides the image in from one full width of itself to the left (fromX -1.0) to its
        // laid-out position, with no vertical movement.
        var animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)//位移动画
        animation.duration = 3000
        animation.fillAfter = true//参数为True时，视图动画执行完毕之后，将会保持执行完毕时的状态，但是没有改变实际位置
        findViewById<ImageView>(R.id.iv_yy_bg).startAnimation(animation)
        // Converts bytes to MB by dividing by 1024 twice. For example, four sizes of 12 MiB each
        // give 50,331,648 bytes, which becomes 48.0.
        val size = DSArithUtil.div(DSArithUtil.div((wechatSize + chatJunk + file + expression).toDouble(), 1024.0), 1024.0)
        // The junk in MB, which the clean-up screen counts down from.
        AppState.getInstance().targetValue = size
        findViewById<NumberAnimTextView>(R.id.tv_wc_size).duration = 3000
        // getFormatSizeNo gives the number string that the total animates to; the end callback
        // adds an M suffix to the same string for tv_total_cache.
        val formatSizeNo = DataCleanManager.getFormatSizeNo((wechatSize + chatJunk + file + expression).toDouble())
        findViewById<NumberAnimTextView>(R.id.tv_wc_size).setNumberString(formatSizeNo)
        findViewById<NumberAnimTextView>(R.id.tv_wc_size).setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
            override fun onEndListener() {
                // Skips showing the rows and the dialog if the screen is already closing when the
                // animation ends.
                if (isFinishing) {
                    return
                }
                // Shows the five result rows and hides the five pulsing ovals that initView
                // started.
                findViewById<LinearLayout>(R.id.ll_total_cache).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_total_cache_one).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_total_cache_two).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_total_cache_3).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_total_cache_4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_oval).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_oval_one).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_oval_two).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_oval_3).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_oval_4).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_total_cache).text = formatSizeNo + "M"
                findViewById<TextView>(R.id.tv_cache).text = DataCleanManager.getFormatSize(wechatSize)
                findViewById<TextView>(R.id.tv_cache_two).text = DataCleanManager.getFormatSize(chatJunk)
                findViewById<TextView>(R.id.tv_cache_3).text = DataCleanManager.getFormatSize(file)
                findViewById<TextView>(R.id.tv_cache_4).text = DataCleanManager.getFormatSize(expression)
                val formatSize = DataCleanManager.getFormatSize((wechatSize + chatJunk + file + expression).toDouble())
                val dialog = ClearWxTipDialog(this@WeChatClearActivityFF, formatSize)
                dialog.setOnClickAgree(object : ClearWxTipDialog.OnClickListen {
                    override fun onCancel() {
                        finish()
                    }

                    // Storing the current time under wx_time is what lets initView skip the scan
                    // on a return within five minutes.
                    override fun onClickAgree() {
                        KeyValueStore.put("wx_time", Date().time)
                        val intent = Intent(this@WeChatClearActivityFF, WeChatAnimActivityFF::class.java)
                        startActivity(intent)
                        finish()
                    }

                })
                dialog.show()
            }

        })
    }

    /**
     * Back-key events are consumed, so the scan can only be left through rl_deep_back,
     * tv_start_clear or the dialog's buttons.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * handleMessage never reads the obj value; the message only schedules update() for a later
     * turn of the looper.
     */
    fun postUpdate() {
        val msg = Message()
        msg.obj = 1
        handler.sendMessage(msg)
    }


    override fun initData() {
        loadGGNativeAd(findViewById(R.id.fl_g_a)) {}
        // Posts a notifi message to EventBus subscribers each time the data step runs; onPause
        // posts show the same way.
        EventBus.getDefault().post(FFMessageYHWrap.getInstance("notifi"))
    }

    override fun initView(savedInstanceState: Bundle?) {
        YMmkvUtils.set("isFirst",true)
        YMmkvUtils.set("isFirst2",true)
        MobclickAgent.onEvent(this, "paqlds_wxzq")

        // 5 * 60 * 1000 is 300,000 ms. If wx_time was stored less than that long ago, the scan is
        // skipped and FinishActivityFF opens with the same from_statu 5 that the animation screen
        // uses.
        if (Date().time - KeyValueStore.getLong("wx_time") < 5 * 60 * 1000) {
            val intent = Intent(this, FinishActivityFF::class.java)
            intent.putExtra("from_statu", 5)
            startActivity(intent)
            finish()
        } else {
            // Posting before the sizes are assigned still works, because the message is handled
            // only after this method has returned to the looper, and by then all four fields hold
            // values.
            postUpdate()
            // Each size is 10 MiB (10,485,760 bytes) plus a random part under 5 MiB, so each stays
            // below 15,728,640 bytes and the total lies from 40 MiB up to just under 60 MiB.
            wechatSize = (10 * 1024 * 1024 + Math.random() * 5 * 1024 * 1024).toLong()
            chatJunk = (10 * 1024 * 1024 + 5 * 1024 * 1024 * Math.random()).toLong()
            file = (10 * 1024 * 1024 + 5 * 1024 * 1024 * Math.random()).toLong()
            expression = (10 * 1024 * 1024 + 5 * 1024 * 1024 * Math.random()).toLong()

            AnimatorUtils.startPulse(findViewById(R.id.iv_oval))
            AnimatorUtils.startPulse(findViewById(R.id.iv_oval_one))
            AnimatorUtils.startPulse(findViewById(R.id.iv_oval_two))
            AnimatorUtils.startPulse(findViewById(R.id.iv_oval_3))
            AnimatorUtils.startPulse(findViewById(R.id.iv_oval_4))
            findViewById<RelativeLayout>(R.id.rl_deep_back).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }

            })
            // Opens the animation screen without writing wx_time, so this path does not arm the
            // five-minute skip. AppState holds this scan's total only if update() has already run.
            findViewById<TextView>(R.id.tv_start_clear).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(this@WeChatClearActivityFF, WeChatAnimActivityFF::class.java)
                    startActivity(intent)
                    finish()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a pending update() message so it cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }
    override fun onPause() {
        super.onPause()
        // Every pause posts a show message through EventBus, including the pause that comes before
        // finish().
        EventBus.getDefault().post(FFMessageYHWrap.getInstance("show"))
    }

}
