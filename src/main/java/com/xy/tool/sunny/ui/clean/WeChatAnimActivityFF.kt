/*
 * Animates the junk value stored in AppState over 3000 ms. When the animation ends, it loads an
 * interstitial ad, and from the ad's callback it opens FinishActivityFF with from_statu 5 and
 * closes itself. The value has to be in AppState before this screen starts, because it is read
 * only once, in initView.
 */
package com.xy.tool.sunny.ui.clean

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import app.aqi.view.StatusBarHelper
import app.aqi.view.AppState
import app.common.loadInterAd
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.view.NumberAnimTextView

class WeChatAnimActivityFF : BaseQstqActivity() {
    override fun setLayoutId(): Int {
        return R.layout.ff_clean_layout_activity_wechat
    }

    /**
     * Both the down and up back-key events are consumed here, so the animation cannot be left with
     * the back key.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this@WeChatAnimActivityFF, findViewById(R.id.rl_we_chat_clear))
        findViewById<NumberAnimTextView>(R.id.natv).duration = 3000
        findViewById<NumberAnimTextView>(R.id.natv)
                .setNumberString(AppState.getInstance().getTargetValue().toString(), "0")
        findViewById<NumberAnimTextView>(R.id.natv).setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
            override fun onEndListener() {
                // The animation can end after the screen has already begun closing; returning here
                // avoids loading an ad and starting a second screen.
                if (isFinishing) {
                    return
                }
                this@WeChatAnimActivityFF.loadInterAd {
                    intent = Intent(this@WeChatAnimActivityFF, FinishActivityFF::class.java)
                    intent.putExtra("from_statu", 5)
                    startActivity(intent)
                    finish()
                }
            }
        })
    }

    override fun initData() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

}
