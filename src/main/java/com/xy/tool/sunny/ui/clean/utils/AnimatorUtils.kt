package com.xy.tool.sunny.ui.clean.utils

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

object AnimatorUtils {

    /** Pulses the view (a scanning mark) on and on; hiding the view hides the pulse with it. */
    fun startPulse(view: View) {
        // Alpha swings from 1 to 0.2 over 600 ms and back again, forever. Nothing here keeps or
        // cancels the animator.
        val pulse = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.2f)
        pulse.duration = 600
        pulse.repeatCount = ValueAnimator.INFINITE
        pulse.repeatMode = ValueAnimator.REVERSE
        pulse.start()
    }
}
