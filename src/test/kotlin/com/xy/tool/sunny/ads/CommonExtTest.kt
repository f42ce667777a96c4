package com.xy.tool.sunny.ads

import com.xy.tool.sunny.AppTest
import android.app.Activity
import app.common.loadFullAd
import app.common.loadInterAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** With ads off (the default), the steps the screens wrap in an ad go on at once. */
class CommonExtTest : AppTest() {

    @Test
    fun adsOffContinuesAtOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var steps = 0
        // Both steps run inside the calls with no looper idle, so the count is checked right after
        // them.
        activity.loadInterAd { steps++ }
        activity.loadFullAd { steps++ }
        assertEquals(2, steps)
    }
}
