package app.ad.preload.util

import android.app.Activity

/**
 * Both flags are read at call time, so check right before showing.
 */
object ActivityCheck {
    /** An ad can only be shown on an activity that is neither finishing nor destroyed. */
    @JvmStatic
    fun isValid(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
