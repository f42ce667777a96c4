/*
 * Displays an about page with a back arrow that closes it, a dark-text status bar over the top
 * bar, a fixed title and the app version prefixed with V.
 */
package com.xy.tool.sunny.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.aqi.view.AppVersionProvider
import app.aqi.view.StatusBarHelper
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity

class AboutUsQstqActivity : BaseQstqActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        StatusBarHelper.attach(this, findViewById(R.id.rl_top))
        StatusBarHelper.setStatusBarDarkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // For example, a reported version of 1.2.0 appears as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V${AppVersionProvider.getVersion()}"
    }
}
