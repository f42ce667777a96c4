/*
 * Shows a full-screen permission hint layout that closes when its root is tapped. Each time it
 * opens, it raises a counter stored under the key "deveNum" by one. On one device model it moves
 * the hand image and the Lottie animation up by fixed dp margins. The main-thread handler is
 * cleared both on that tap and in onDestroy.
 */
package com.talrevo.base.ydeve

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.talrevo.base.R
import com.talrevo.base.ybuts.DeviceUtils
import com.talrevo.base.ybuts.SizeUtils
import com.talrevo.base.yuts.YMmkvUtils
import secure.text.cipher.util.StringCipher

class ASActivity : BSAActivity() {
    val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xy_toast_permission)
        // Read-then-write increment. On the first run the decrypted default is parsed with toInt,
        // which throws if that text is not an integer.
        val deveNum = YMmkvUtils.getInt("deveNum", StringCipher.decrypt("U1Nf9MTBe0yJ5K7DdZf/7g==").toInt())
        YMmkvUtils.set("deveNum", deveNum + 1)
        // The model string must match exactly. Every other device keeps the margins set in the
        // layout.
        if (DeviceUtils.getModel() == "DUA-AL00") {
            val clickImage = findViewById<ImageView>(R.id.iv_click)
            val imageParams = clickImage.layoutParams as FrameLayout.LayoutParams
            imageParams.bottomMargin = SizeUtils.dp2px(392F)
            findViewById<ImageView>(R.id.iv_click).layoutParams = imageParams

            val clickAnimation = findViewById<LottieAnimationView>(R.id.lav_click)
            val animationParams = clickAnimation.layoutParams as FrameLayout.LayoutParams
            animationParams.bottomMargin = SizeUtils.dp2px(140F)
            findViewById<LottieAnimationView>(R.id.lav_click).layoutParams = animationParams
        }
        findViewById<FrameLayout>(R.id.root).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mHandler.removeCallbacksAndMessages(null)
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }
}
