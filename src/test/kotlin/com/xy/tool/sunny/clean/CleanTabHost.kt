package com.xy.tool.sunny.clean

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.xy.tool.sunny.ui.clean.CleanFragmentFF
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The cleaning tab as the main screen hosts it, with the screens' timers on a test clock: the
 * background work and the main-thread hops run at once, the interval timers when [clock] moves.
 */
class CleanTabHost {
    /**
     * Interval timers fire only when this clock is advanced.
     */
    val clock = TestScheduler()

    init {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Trampoline runs I/O work and main-thread hops inline on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Kotlin runs initializers in declaration order, so the schedulers above are in place before
     * the fragment starts.
     */
    val tab: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also {
        // commitNow attaches the fragment before the constructor returns.
        it.supportFragmentManager.beginTransaction().add(android.R.id.content, CleanFragmentFF()).commitNow()
    }

    /** Clicks a view and returns the screen it opened, or null. */
    fun click(from: Activity, id: Int): Intent? {
        from.findViewById<View>(id).performClick()
        // Gives null when the click started nothing.
        return shadowOf(from).nextStartedActivity
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * Plugin handlers are global, so this restores the default schedulers for later tests.
     */
    fun reset() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }
}
