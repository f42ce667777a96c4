package com.xy.tool.sunny.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.aqi.view.StatusBarHelper
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.wb.WebHelper

/** Settings: about us, and the user agreement and privacy policy pages. */
class ProtectQstqActivity : BaseQstqActivity() {
    override fun setLayoutId(): Int = R.layout.activity_protect_qstq

    /**
     * This only wires the taps. The title and status bar are set in initData.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.ll_about_us).setOnClickListener {
            startActivity(Intent(this, AboutUsQstqActivity::class.java))
        }
        // Type 1: the page the splash cached is shown, and fetched only when nothing is cached.
        findViewById<View>(R.id.ll_user_agreement).setOnClickListener {
            // These are the same keys and type as the consent dialog, so both open the same cached
            // page.
            WebHelper.showWeb1(this, "user_agreement", "用户协议", 1)
        }
        findViewById<View>(R.id.ll_privacy_agreement).setOnClickListener {
            WebHelper.showWeb1(this, "privacy_agreement", "隐私政策", 1)
        }
    }

    override fun initData() {
        StatusBarHelper.attach(this, findViewById(R.id.rl_top))
        StatusBarHelper.setStatusBarDarkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "设置"
    }
}
