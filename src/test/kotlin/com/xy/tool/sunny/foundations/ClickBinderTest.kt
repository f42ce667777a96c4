package com.xy.tool.sunny.foundations

import com.xy.tool.sunny.AppTest
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.aqi.view.ClickBinder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/** A bound view answers the first tap and ignores the taps that follow within the interval. */
class ClickBinderTest : AppTest() {
    private val clock = TestScheduler()

    @Before
    fun useTestClock() {
        RxJavaHooks.setOnComputationScheduler { clock }
    }

    @After
    fun reset() {
        RxJavaHooks.reset()
    }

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
        clock.advanceTimeBy(1900, TimeUnit.MILLISECONDS)
        view.performClick()
        assertEquals(1, count[0])
        clock.advanceTimeBy(200, TimeUnit.MILLISECONDS)
        view.performClick()
        assertEquals(2, count[0])
    }

    @Test
    fun bindClickWithIntervalUsesTheGivenSeconds() {
        val (view, count) = countClicks { v, l -> ClickBinder.bindClickWithInterval(v, l, 1L) }
        view.performClick()
        clock.advanceTimeBy(900, TimeUnit.MILLISECONDS)
        view.performClick()
        clock.advanceTimeBy(200, TimeUnit.MILLISECONDS)
        view.performClick()
        assertEquals(2, count[0])
    }
}
