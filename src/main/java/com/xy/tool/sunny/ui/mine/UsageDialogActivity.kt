/*
 * Presents a bottom-anchored, full-width window that plays a frame animation taken from its
 * layout's image and stops it when the activity is destroyed.
 */
package com.xy.tool.sunny.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.xy.tool.sunny.R

class UsageDialogActivity : AppCompatActivity() {

    private var drawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_dialog)

        // Gravity and size are applied after setContentView, so the window spans the screen width,
        // sits at the bottom and is only as tall as its content.
        window.setGravity(android.view.Gravity.BOTTOM)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params

        val imageView = findViewById<ImageView>(R.id.iv_usage_anim)
        // The image's drawable must be an AnimationDrawable; any other drawable makes this cast
        // throw, and the activity fails to open.
        drawable = imageView.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the frames only if they are still running, so no stop call is made on an animation
        // that has already ended.
        if (drawable?.isRunning == true) {
            drawable?.stop()
        }
    }
}
