/*
 * Covers start-up from SplashActivityZs to MainActivity. On a first start the splash shows the
 * agreement dialog and fetches the agreement links from a BackendServer started per test.
 * Declining finishes the splash, while agreeing stores the status and, after a delay, starts
 * MainActivity. The tests move Robolectric's clock forward so that delayed start runs, build
 * MainActivity from the recorded intent, check which fragment each bottom tab shows, and check
 * that back must be pressed twice to finish.
 */
package com.xy.tool.sunny.start

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.aqi.view.KeyValueStore
import app.common.AgreementStore
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.MainActivity
import com.xy.tool.sunny.ui.clean.CleanFragmentFF
import com.xy.tool.sunny.ui.connect.NewWiFiFragmentDS
import com.xy.tool.sunny.ui.diary.QstqDiaryFragment
import com.xy.tool.sunny.ui.home.DuoDMortgageFragment
import com.xy.tool.sunny.ui.home.HomeQstqFragment
import com.xy.tool.sunny.ui.huoshan.page.QstqFunctionalDisplayFragment
import com.xy.tool.sunny.ui.splash.SplashActivityZs
import com.xy.tool.sunny.ui.translate.QstqCameraNewFragement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.BackendServer
import java.util.concurrent.TimeUnit

/** The program's start: splash, the first-start agreement, then the main screen and its seven tabs. */
class StartTest : AppTest() {
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // The version argument is null here, since no test in this class reads the version config.
        backend = BackendServer.start(0, null)
        System.setProperty("sunny.api.base", backend.baseUrl())
    }

    @After
    fun stopBackend() {
        System.clearProperty("sunny.api.base")
        backend.stop()
    }

    private fun splash() = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()

    /** Lets the splash's delayed go-home run and returns the screen it started. */
    private fun homeIntent(splash: SplashActivityZs): Intent {
        // Moves the main looper's clock on by five seconds so delayed tasks due in that time run,
        // then takes the intent the splash recorded, which is null if nothing was started.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        return shadowOf(splash).nextStartedActivity
    }

    /**
     * Buttons are looked up inside whichever dialog was shown most recently.
     */
    private fun agreementButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun decliningTheAgreementClosesTheApp() {
        val splash = splash()
        // A first start must show the agreement dialog during setup, before any looper has been
        // idled.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        agreementButton(R.id.tv_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementStore.getAgreementStatus())
        // Six seconds is more than the five that homeIntent allows, so this also shows that no
        // delayed go-home is left pending after declining.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreeingReachesTheHomeTabAndIsRemembered() {
        val splash = splash()
        // The splash fetches the agreement links the dialog's links open.
        waitFor("the agreement links") { KeyValueStore.getString("privacy_agreement").isNotEmpty() }
        assertTrue(KeyValueStore.getString("privacy_agreement").startsWith(backend.baseUrl()))
        assertTrue(KeyValueStore.getString("user_agreement").startsWith(backend.baseUrl()))
        agreementButton(R.id.tv_agree).performClick()
        assertTrue(AgreementStore.getAgreementStatus())
        val home = homeIntent(splash)
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // The default of 0 here means the value 1 must have been set by the splash.
        assertEquals(1, home.getIntExtra("fromTag", 0))
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        assertTrue(shown(main) is HomeQstqFragment)
        assertTrue(main.findViewById<LinearLayout>(R.id.ll_one).isSelected)

        // A second start goes home without asking again.
        val again = splash()
        // getLatestDialog may return null or the first splash's dismissed dialog, so the check is
        // on isShowing, and a missing dialog counts as not showing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
        assertEquals(MainActivity::class.java.name, homeIntent(again).component!!.className)
    }

    private fun shown(main: MainActivity): Fragment =
        main.supportFragmentManager.fragments.single { it.isVisible && it.id == R.id.ll_one_00 }

    @Test
    fun eachTabShowsItsFragmentAndBackTwiceExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The list begins with ll_two and ends with ll_one, so every tab, the home tab included,
        // is reached by switching from another tab.
        val tabs = listOf(
            R.id.ll_two to QstqFunctionalDisplayFragment::class.java,
            R.id.ll_three to DuoDMortgageFragment::class.java,
            R.id.ll_four to QstqCameraNewFragement::class.java,
            R.id.ll_five to QstqDiaryFragment::class.java,
            R.id.ll_six to NewWiFiFragmentDS::class.java,
            R.id.ll_seven to CleanFragmentFF::class.java,
            R.id.ll_one to HomeQstqFragment::class.java,
        )
        for ((tab, fragment) in tabs) {
            main.findViewById<LinearLayout>(tab).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(fragment, shown(main).javaClass)
            assertTrue(main.findViewById<LinearLayout>(tab).isSelected)
        }

        // The first back press only shows a toast. The second press comes with the clock not moved
        // in between, and it must finish the activity.
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
