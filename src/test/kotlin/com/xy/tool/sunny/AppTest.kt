package com.xy.tool.sunny

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler

/**
 * Base of the tests that boot the app under Robolectric. The app starts Koin in onCreate, and the
 * host creates the app again for every test in one process, so each test stops Koin afterwards.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The clock of ClickBinder's tap throttle (RxBinding runs on RxJava 1): it moves only when a test
     * moves it. Hooked in before a subclass's fields, which may already bind views.
     */
    protected val clickClock = TestScheduler().also { clock -> RxJavaHooks.setOnComputationScheduler { clock } }

    @After
    fun stopDependencyInjection() {
        RxJavaHooks.reset()
        stopKoin()
    }

    /** Runs the main looper until [done] holds (background threads and the stand-ins answer meanwhile). */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
