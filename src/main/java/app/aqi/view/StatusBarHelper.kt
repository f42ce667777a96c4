package app.aqi.view

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** The screens draw under a transparent status bar; their top bar is pushed below it. */
object StatusBarHelper {

    /** Pads the top bar by the status-bar height (a fixed-height bar also grows by it). */
    fun attach(activity: Activity, topView: View) {
        // Pass the view at the top of the layout; that view is the one moved below the status bar.
        ImmersionBar.setTitleBar(activity, topView)
    }

    /** Makes the status bar transparent, with dark icons when [dark] is true, light ones otherwise. */
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean = true) {
        // init() applies the chained settings; without it nothing changes.
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(dark).init()
    }
}
