/*
 * Checks ClickBinder's throttling with a plain View and a tap counter, advancing clickClock
 * instead of waiting in real time.
 */
package com.xy.tool.sunny.foundations

import com.xy.tool.sunny.AppTest
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.aqi.view.ClickBinder
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

/** A bound view answers the first tap and ignores the taps that follow within the interval. */
class ClickBinderTest : AppTest() {
    /**
     * The one-element IntArray lets the anonymous listener increment a count that the test reads
     * back.
     */
    private fun countClicks(bind: (View, ClickBinder.OnEventClickListener) -> Unit): Pair<View, IntArray> {
        val view = View(ApplicationProvider.getApplicationContext())
        val count = intArrayOf(0)
        bind(view, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                count[0]++
            }
        })
        return view to count
    }

    @Test
    fun bindClickLetsOneTapThroughEveryTwoSeconds() {
        val (view, count) = countClicks { v, l -> ClickBinder.bindClick(v, l) }
        view.performClick()
        // 1.9 s falls inside the two-second window, so the second tap is dropped; the third tap,
        // at 2.1 s in total, gets through.
        clickClock.advanceTimeBy(1900, TimeUnit.MILLISECONDS)
        view.performClick()
        assertEquals(1, count[0])
        clickClock.advanceTimeBy(200, TimeUnit.MILLISECONDS)
        view.performClick()
        assertEquals(2, count[0])
    }

    @Test
    fun bindClickWithIntervalUsesTheGivenSeconds() {
        val (view, count) = countClicks { v, l -> ClickBinder.bindClickWithInterval(v, l, 1L) }
        view.performClick()
        // 0.9 s falls inside one second, so that tap is dropped; the tap at 1.1 s gets through,
        // which makes two.
        clickClock.advanceTimeBy(900, TimeUnit.MILLISECONDS)
        view.performClick()
        clickClock.advanceTimeBy(200, TimeUnit.MILLISECONDS)
        view.performClick()
        assertEquals(2, count[0])
    }
}
