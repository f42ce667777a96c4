/*
 * Follows a photo through the translation tab. QstqCameraNewFragement picks a language pair in
 * TranslationDialogQstq and starts QstqTakeCamBaseActivity, whose capture result goes back to the
 * tab, which then starts QstqTranslationActivity. That screen sends the photo to
 * PictureTranslateServer and saves the answer into TestMediaStore. The first test waits for a
 * token in KeyValueStore after QstqAuthService.getAuth, and the second shows the outcome with a
 * forged or an empty token. Robolectric only records started activities, so each hand-off builds
 * the next activity from the recorded intent and feeds results back with receiveResult.
 */
package com.xy.tool.sunny.photo

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.aqi.view.KeyValueStore
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.huoshan.page.QstqTakeCamBaseActivity
import com.xy.tool.sunny.ui.translate.QstqAuthService
import com.xy.tool.sunny.ui.translate.QstqCameraNewFragement
import com.xy.tool.sunny.ui.translate.QstqCommonTipDialog
import com.xy.tool.sunny.ui.translate.QstqTranslationActivity
import com.xy.tool.sunny.ui.translate.TranslationDialogQstq
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.PictureTranslateServer
import java.io.File

/** Tab 4: a photo and a language pair go through the translation screen to the stand-in API. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTranslationTest : AppTest() {
    private lateinit var server: PictureTranslateServer
    private lateinit var media: TestMediaStore
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = PictureTranslateServer.start(0)
        System.setProperty("sunny.translate.base", server.baseUrl())
        media = TestMediaStore.install()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        System.clearProperty("sunny.translate.base")
        server.stop()
    }

    @Test
    fun photoFromTheTabIsTranslatedShownAndSaved() {
        // The token only appears after getAuth returns, so the test waits for a non-empty value
        // before the translation below starts.
        QstqAuthService.getAuth()
        waitFor("a token") { KeyValueStore.getString("token").isNotEmpty() }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = QstqCameraNewFragement()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        host.findViewById<View>(R.id.tv_language).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The language dialog is shown as the tab's child fragment. single() fails if it is
        // missing or if another child fragment sits beside it.
        val languages = tab.childFragmentManager.fragments.single() as TranslationDialogQstq
        // Spinner index 2 is the target language that the label below and the "jp" extra both
        // check.
        languages.requireView().findViewById<Spinner>(R.id.sp_to).setSelection(2)
        languages.requireView().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("自动检测 → 日语", host.findViewById<TextView>(R.id.tv_language).text.toString())

        host.findViewById<View>(R.id.tv_take_photo).performClick()
        // The tab starts the camera screen for a result. That intent is kept so the camera's
        // answer can be delivered against it later.
        val toCamera = shadowOf(host).nextStartedActivityForResult.intent
        val camera = Robolectric.buildActivity(QstqTakeCamBaseActivity::class.java, toCamera).setup().get()
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The capture answer carries a bitmap in the "data" extra, as a camera app's
        // ACTION_IMAGE_CAPTURE reply does when no output URI is given. photoBitmap makes it
        // photo-sized.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra("data", photoBitmap(Color.rgb(20, 40, 200))))
        assertTrue(camera.isFinishing)
        // The camera screen's recorded result code and intent are replayed to the tab as its
        // answer, which makes the tab start the translation screen.
        shadowOf(host).receiveResult(toCamera, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        val toTranslation = shadowOf(host).nextStartedActivity
        assertEquals("jp", toTranslation.getStringExtra("to"))

        val translation = Robolectric.buildActivity(QstqTranslationActivity::class.java, toTranslation).setup().get()
        // The save button only becomes visible once the translated picture is shown, so its
        // visibility is what the wait checks.
        waitFor("the translated picture") { translation.findViewById<View>(R.id.tv_save).visibility == View.VISIBLE }
        assertEquals("翻译成功", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, translation.findViewById<View>(R.id.scanner_view).visibility)
        assertEquals("日语", translation.findViewById<TextView>(R.id.tv_to).text.toString())

        translation.findViewById<View>(R.id.tv_save).performClick()
        // The stand-in's answer: the photo washed 60% towards white.
        assertColourNear(listOf(161, 169, 233), centreColour(media.rows.single().getAsString(MediaStore.Images.Media.DATA)))
        assertEquals("image/jpeg", media.rows.single().getAsString(MediaStore.Images.Media.MIME_TYPE))
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(translation.isFinishing)
    }

    @Test
    fun withoutATokenTheAuthServiceFetchesOneFirstAndAWrongOneIsRefused() {
        val photo = writeJpeg(File(app.cacheDir, "page.jpg"), solidBitmap(Color.rgb(90, 90, 90)))
        // Opens the translation screen directly with the extras the tab would send, skipping the
        // camera step.
        fun open() = Robolectric.buildActivity(QstqTranslationActivity::class.java,
            Intent(app, QstqTranslationActivity::class.java).putExtra("photos", photo).putExtra("from", "auto")
                .putExtra("to", "en").putExtra("fromTxt", "自动检测").putExtra("toTxt", "英语")).setup().get()
        // The as? and ?. chain turns a missing, different or hidden dialog into the text "null",
        // so the function answers false instead of throwing.
        fun tipShown() = (ShadowDialog.getLatestDialog() as? QstqCommonTipDialog)?.takeIf { it.isShowing }
            ?.findViewById<TextView>(R.id.tv_content)?.text.toString() == "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确"

        // With a token the server does not accept, the request is refused and the tip dialog
        // appears instead of a result.
        KeyValueStore.putString("token", "forged")
        val refused = open()
        waitFor("the tip after the refusal") { tipShown() }
        assertEquals(View.GONE, refused.findViewById<View>(R.id.tv_save).visibility)
        // Confirming the tip must close the translation screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(refused.isFinishing)

        // With an empty token the tip is already showing when setup returns, and a real token is
        // fetched afterwards.
        KeyValueStore.putString("token", "")
        open()
        assertTrue(tipShown())
        waitFor("a token from the stand-in") { KeyValueStore.getString("token").isNotEmpty() }

        // With the fetched token, a third screen gets a translated picture.
        val retried = open()
        waitFor("the translated picture") { retried.findViewById<View>(R.id.tv_save).visibility == View.VISIBLE }
    }
}
