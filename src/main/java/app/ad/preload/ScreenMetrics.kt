package app.ad.preload

import android.content.Context
import android.content.res.Resources

/** Screen size in pixels, from the context's resources (the system's when there is none). */
object ScreenMetrics {
    /**
     * widthPixels follows the current orientation, so in landscape it is the longer side.
     */
    fun screenWidth(context: Context?): Int = (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    fun screenHeight(context: Context?): Int = (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels
}
