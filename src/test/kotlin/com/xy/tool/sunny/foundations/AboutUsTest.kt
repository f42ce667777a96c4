package com.xy.tool.sunny.foundations

import com.xy.tool.sunny.AppTest
import android.widget.TextView
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.mine.AboutUsQstqActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The about page shows the installed version under its title bar, which sits below the status bar. */
class AboutUsTest : AppTest() {

    @Test
    fun showsTheVersionName() {
        val activity = Robolectric.buildActivity(AboutUsQstqActivity::class.java).setup().get()
        // The text is V plus the version name.
        assertEquals("V1.0.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
        // Only checks that the title bar has some top padding, not its exact height.
        assertTrue(activity.findViewById<android.view.View>(R.id.rl_top).paddingTop > 0)
        activity.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
