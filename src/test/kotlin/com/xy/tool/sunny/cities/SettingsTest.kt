/*
 * Tests the screens reached from the city manager against a local backend started for each test.
 * The backend's version is chosen when it starts, and its base URL reaches the app through the
 * sunny.api.base system property. Feedback, the update check and the agreement page make requests
 * to it, so those tests poll with waitFor, while input checks and navigation are asserted straight
 * after the clicks.
 */
package com.xy.tool.sunny.cities

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.aqi.view.KeyValueStore
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.adress.CityManagerQstqActivity
import com.xy.tool.sunny.ui.mine.AboutUsQstqActivity
import com.xy.tool.sunny.ui.mine.FeedbackQstqActivity
import com.xy.tool.sunny.ui.mine.ProtectQstqActivity
import com.xy.tool.sunny.ui.mine.UpdateVersionDialog
import com.xy.tool.sunny.ui.wb.UserWebActivity
import com.xy.tool.sunny.ui.wb.WebHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.BackendServer

/** From the city manager: feedback, the update check, settings with about us and the agreement pages. */
class SettingsTest : AppTest() {
    /**
     * The running backend, replaced by serve and stopped in tearDown.
     */
    private var server: BackendServer? = null

    private fun serve(version: String) {
        // Stopping the previous server first lets one test switch the reported version midway.
        server?.stop()
        server = BackendServer.start(0, version).also { System.setProperty("sunny.api.base", it.baseUrl()) }
    }

    @Before
    fun setUp() = serve("1.0.0")

    @After
    fun tearDown() {
        // Clearing the property keeps the next test from pointing at a stopped server.
        System.clearProperty("sunny.api.base")
        server?.stop()
    }

    private fun feedbackScreen(phone: String, content: String) =
        Robolectric.buildActivity(FeedbackQstqActivity::class.java).setup().get().apply {
            // Each submission picks the rb_gz type, fills the phone and the text and taps commit
            // at once, so validation toasts are present right after this call.
            findViewById<RadioButton>(R.id.rb_gz).isChecked = true
            findViewById<EditText>(R.id.et_phone).setText(phone)
            findViewById<EditText>(R.id.et_idea).setText(content)
            findViewById<View>(R.id.tv_commit).performClick()
        }

    @Test
    fun feedbackReachesTheBackendAndTheScreenCloses() {
        val screen = feedbackScreen("13800000000", "定位不准 ")
        // The close follows the backend round trip, so it is polled rather than checked at once.
        waitFor("the screen to close") { screen.isFinishing }

        val sent = server!!.feedbacks().single()
        // The content arrives with its trailing space trimmed, along with the app source, and the
        // rb_gz type is held as 3.0 in the backend's parsed map.
        assertEquals(listOf("qstq", "定位不准", "13800000000", 3.0),
            listOf(sent["appSource"], sent["content"], sent["contactInformation"], sent["feedbackType"]))
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun feedbackChecksThePhoneAndTheContent() {
        val screen = feedbackScreen("1380000000", "定位不准")
        // Ten digits are rejected as a phone number.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        screen.findViewById<EditText>(R.id.et_idea).setText("   ")
        screen.findViewById<View>(R.id.tv_commit).performClick()
        // Content made only of spaces counts as empty.
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Idling shows that neither rejection closed the screen or sent anything to the backend.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(screen.isFinishing)
        assertTrue(server!!.feedbacks().isEmpty())

        // The customer-service contact is copied from its dialog.
        screen.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_fz).performClick()
        val clipboard = screen.getSystemService(ClipboardManager::class.java)
        // The copy button puts this fixed text on the system clipboard as its first item.
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun updateCheckOffersANewerVersionOnly() {
        // The backend now reports 9.9.9, so the manager's check offers it in a dialog.
        serve("9.9.9")
        val manager = Robolectric.buildActivity(CityManagerQstqActivity::class.java).setup().get()
        manager.findViewById<View>(R.id.ll_updateVersion).performClick()
        waitFor("the version dialog") { ShadowDialog.getLatestDialog() is UpdateVersionDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V9.9.9", dialog.findViewById<TextView>(R.id.tv_version_title).text.toString())
        dialog.findViewById<View>(R.id.tv_update_now).performClick()
        // Update now starts an ACTION_VIEW intent whose link ends in the download path for the
        // offered version.
        val download = shadowOf(manager).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertTrue(download.dataString!!.endsWith("/download/sunny-9.9.9.apk"))

        // Back on the setUp version, the same check ends in the up-to-date toast instead.
        serve("1.0.0")
        val again = Robolectric.buildActivity(CityManagerQstqActivity::class.java).setup().get()
        again.findViewById<View>(R.id.ll_updateVersion).performClick()
        waitFor("the latest-version toast") { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
    }

    @Test
    fun settingsOpensAboutUsAndTheAgreements() {
        val manager = Robolectric.buildActivity(CityManagerQstqActivity::class.java).setup().get()
        manager.findViewById<View>(R.id.ll_setting).performClick()
        // The settings screen is built from the intent the manager started, so it gets whatever
        // extras the manager put in it.
        val settings = Robolectric.buildActivity(ProtectQstqActivity::class.java, shadowOf(manager).nextStartedActivity)
            .setup().get()

        settings.findViewById<View>(R.id.ll_about_us).performClick()
        assertEquals(AboutUsQstqActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)

        // Nothing cached: the page's link is fetched first.
        settings.findViewById<View>(R.id.ll_user_agreement).performClick()
        val userPage = shadowOf(settings).nextStartedActivity
        // The extra carries a page key, not an address; the web screen turns it into the backend's
        // agreement page.
        assertEquals("user_agreement", userPage.getStringExtra(WebHelper.ARG_URL))
        val web = Robolectric.buildActivity(UserWebActivity::class.java, userPage).setup().get()
            .findViewById<WebView>(R.id.webView)
        waitFor("the agreement page") { shadowOf(web).lastLoadedUrl != null }
        assertEquals(server!!.baseUrl() + "agreement/2.html", shadowOf(web).lastLoadedUrl)

        // The link the splash stored is shown as it is.
        KeyValueStore.putString("privacy_agreement", "http://127.0.0.1:1/privacy.html")
        settings.findViewById<View>(R.id.ll_privacy_agreement).performClick()
        val privacy = Robolectric.buildActivity(UserWebActivity::class.java, shadowOf(settings).nextStartedActivity)
            .setup().get().findViewById<WebView>(R.id.webView)
        assertEquals("http://127.0.0.1:1/privacy.html", shadowOf(privacy).lastLoadedUrl)
    }
}
