/*
 * Shows one speed-test result and leads the user on to SafeSpeedActivityDS. initView reads the
 * NetSpeedBean from the "netspeetbean" extra into the text views. initData optionally loads a
 * LuckSource view and starts a hand animation. The animation keeps appearing until the user taps
 * tv_to_safe, which stores DateFormatUtils.today() under "safeHand" and opens the next screen. The
 * stored value is shared between showHand and that click handler through KeyValueStore.
 */
package com.xy.tool.sunny.ui.connect.netspeed

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import app.aqi.view.KeyValueStore
import com.xy.tool.sunny.view.NumberAnimTextView

import java.io.Serializable

import app.aqi.view.StatusBarHelper
import app.aqi.view.DateFormatUtils
import com.gyf.immersionbar.ImmersionBar
import org.jetbrains.anko.internals.AnkoInternals

class NetSpeedFinishDSActivity : BaseQstqActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_net_speed_finish_ds
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<FrameLayout>(R.id.rl_main_top))

        val immersionBar = ImmersionBar.with(this)
        immersionBar.fullScreen(true)
        immersionBar.init()

        showResult(intent.getSerializableExtra("netspeetbean"))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun showResult(serializableExtra: Serializable?) {
        // If there is no extra, the views keep their layout defaults.
        if (serializableExtra == null) return

        // An extra of any other Serializable type makes this cast throw a ClassCastException.
        val netSpeedBean = serializableExtra as NetSpeedBean
        findViewById<TextView>(R.id.tv_wifi_name).text = netSpeedBean.wifiName
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).text = netSpeedBean.upSpeed
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).text = netSpeedBean.downSpeed
        findViewById<NumberAnimTextView>(R.id.tv_nds).text = netSpeedBean.nds
        findViewById<TextView>(R.id.tv_create_time).text = netSpeedBean.createTime
        findViewById<TextView>(R.id.tv_device_model).text = netSpeedBean.deviceName
    }

    /**
     * The hand animation is checked each time initData runs, so it reappears on later visits until
     * the stored key matches today's value.
     */
    override fun initData() {
        showHand(true)
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            LuckSource.Builder(this, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE)))
                .setViewGroup(findViewById<FrameLayout>(R.id.fl_container))
                .setPreload(true)
                .builder()
                .load()
        }

        // Tapping records today's key before navigating, so the hand hint stays hidden until
        // DateFormatUtils.today() returns a different value.
        findViewById<TextView>(R.id.tv_to_safe).setOnClickListener {
            showHand(false)
            KeyValueStore.put("safeHand", DateFormatUtils.today())
            AnkoInternals.internalStartActivity(this@NetSpeedFinishDSActivity, SafeSpeedActivityDS::class.java, arrayOf())
        }
    }

    /**
     * Passing false hides the animation and stops it no matter what is stored, while passing true
     * shows it only when the stored key differs.
     */
    private fun showHand(show: Boolean) {
        if (show) {
            // The hint animation is shown until the stored key matches the current one
            if (KeyValueStore.getString("safeHand", "") != DateFormatUtils.today()) {
                findViewById<LottieAnimationView>(R.id.lottie_hand).visibility = View.VISIBLE
                // The images folder is set before the JSON is loaded, so the animation's image
                // references resolve inside assets/hand/images.
                findViewById<LottieAnimationView>(R.id.lottie_hand).imageAssetsFolder = "hand/images"
                findViewById<LottieAnimationView>(R.id.lottie_hand).setAnimation("hand/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_hand).playAnimation()
            }
        } else {
            findViewById<LottieAnimationView>(R.id.lottie_hand).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottie_hand).cancelAnimation()
        }
    }
}
