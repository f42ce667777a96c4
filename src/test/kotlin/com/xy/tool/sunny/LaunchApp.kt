/*
 * Runs the app end to end under Robolectric and saves screenshots. main starts four local servers
 * on free ports, publishes their addresses as system properties, runs the launch test through
 * JUnit, prints any failures, stops the servers and exits with the result. The test boots the
 * launcher activity and captures the agreement dialog over the splash. It then taps agree,
 * advances the looper clock past the splash delays, starts whatever activity the splash requested
 * and captures that screen.
 */
package com.xy.tool.sunny

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.BackendServer
import standin.ImageStyleServer
import standin.PictureTranslateServer
import standin.SpeedTestServer
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * Starts the program (README "Start the program"): the stand-in servers on this machine, then the
 * app under Robolectric from its launcher activity. It screenshots the splash with the agreement
 * dialog, taps agree, lets the splash run out and screenshots the main screen. Not a test
 * (surefire runs only *Test classes); `main` runs it and ends the process.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp : AppTest() {

    companion object {
        private val shots = File("target/screenshots")

        @JvmStatic
        fun main(args: Array<String>) {
            // Port 0 lets each server pick a free port. Each entry pairs a property name with the
            // address to publish and the server's stop function; the speed server publishes a
            // download URL rather than a base URL.
            val servers = listOf(
                "sunny.api.base" to BackendServer.start(0, null).let { it.baseUrl() to it::stop },
                "sunny.translate.base" to PictureTranslateServer.start(0).let { it.baseUrl() to it::stop },
                "sunny.huoshan.base" to ImageStyleServer.start(0).let { it.baseUrl() to it::stop },
                "sunny.speed.url" to SpeedTestServer.start(0).let { it.downloadUrl("") to it::stop },
            )
            System.setProperty("sunny.speed.host", "127.0.0.1")
            for ((setting, server) in servers) {
                System.setProperty(setting, server.first)
                println("Stand-in server: -D$setting=${server.first}")
            }
            // The properties are set before runClasses, so they already exist when Robolectric
            // creates the app.
            val result = JUnitCore.runClasses(LaunchApp::class.java)
            result.failures.forEach { println(it.trace) }
            servers.forEach { it.second.second() }
            // exitProcess ends the JVM, including any threads the app left running, with 0 only
            // when the test passed.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }

    /** Idles the main looper while background work (network, disk) finishes, for about [ms]. */
    private fun settle(ms: Long) {
        // Unlike idleFor, this waits in real time, letting background threads finish while posted
        // main-thread tasks run every 50ms.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun screenshot(activity: Activity, name: String, dialog: Dialog? = null) {
        val root = activity.window.decorView
        // The root must already be laid out, because createBitmap throws on a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        if (dialog != null) {
            // A dialog is its own window: dim the screen and draw it centred, as the platform shows it.
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            val card = dialog.window!!.decorView
            // A dialog window that is not yet laid out has width 0. Measuring it with AT_MOST
            // against the screen size lets it take its wrap size, at most the whole screen.
            if (card.width == 0) {
                card.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.AT_MOST))
                card.layout(0, 0, card.measuredWidth, card.measuredHeight)
            }
            // Centring offset: a 720px-wide screen and a 600px-wide card give a 60px left margin.
            canvas.translate((root.width - card.width) / 2f, (root.height - card.height) / 2f)
            card.draw(canvas)
        }
        shots.mkdirs()
        val file = File(shots, "$name.png")
        // PNG is lossless, so the quality value 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath} (${activity.javaClass.simpleName})")
    }

    @Test
    fun launch() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The launcher activity is read from the manifest, so the test does not depend on its
        // class name.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val launcherClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val splash = Robolectric.buildActivity(launcherClass, launch).setup().get()
        settle(1000)
        // Takes the most recently shown dialog; if none was shown this is null and the click below
        // throws.
        val agreement = ShadowDialog.getLatestDialog()
        screenshot(splash, "1-splash-agreement", agreement)

        agreement.findViewById<TextView>(com.xy.tool.sunny.R.id.tv_agree).performClick()
        // idleFor advances the looper's clock by 5 seconds, so delayed splash steps run without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        // The result is the Intent the splash started, not a running activity; the test builds
        // that activity itself from the intent.
        val next = shadowOf(splash).nextStartedActivity
            ?: error("The splash opened no screen after agreeing")
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
            .setup().get()
        // The longer settle gives the main screen's requests to the local servers time to return
        // before the screenshot.
        settle(3000)
        screenshot(main, "2-main")
    }
}
