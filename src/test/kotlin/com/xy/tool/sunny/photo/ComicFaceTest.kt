/*
 * Follows a picture through the styling feature. QstqFunctionalDisplayFragment asks for storage
 * permissions and opens QstqSelectPictureBaseVMActivity, whose grid lists the rows of an in-memory
 * TestMediaStore. The chosen path goes on to QstqRxmhPictureHcActivity, which sends it to
 * ImageStyleServer and shows the styled result. Saving inserts a new row into the same
 * TestMediaStore, so the saved file can be read back by path and its colour compared within a
 * tolerance. Each test installs a fresh TestMediaStore and points sunny.huoshan.base at a fresh
 * server. Native graphics mode gives the bitmaps real pixels to encode, decode and compare.
 */
package com.xy.tool.sunny.photo

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.aqi.view.KeyValueStore
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.huoshan.RXMHFailDialogQstq
import com.xy.tool.sunny.ui.huoshan.page.QstqFunctionalDisplayFragment
import com.xy.tool.sunny.ui.huoshan.page.QstqRxmhPictureHcActivity
import com.xy.tool.sunny.ui.huoshan.page.QstqSelectPictureBaseVMActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.ImageStyleServer
import java.io.File

/** Tab 2: a picture from the MediaStore, styled by the image-styling stand-in, saved back. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComicFaceTest : AppTest() {
    private lateinit var server: ImageStyleServer
    private lateinit var media: TestMediaStore
    /**
     * This is a getter, so each use reads the application of the running test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = ImageStyleServer.start(0)
        System.setProperty("sunny.huoshan.base", server.baseUrl())
        media = TestMediaStore.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        System.clearProperty("sunny.huoshan.base")
        server.stop()
    }

    @Test
    fun pictureFromTheGalleryIsStyledAndSaved() {
        // photoBitmap gives a 1200×900 picture with a plain top three quarters, written as a JPEG
        // into the app's external DCIM directory.
        val photo = writeJpeg(File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "face.jpg"), photoBitmap(Color.rgb(200, 100, 50)))
        // The row holds only the DATA path, the one column TestMediaStore.query returns, so this
        // photo is the picture the grid will list.
        media.rows.add(android.content.ContentValues().apply { put(MediaStore.Images.Media.DATA, photo) })

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, QstqFunctionalDisplayFragment()).commitNow()
        host.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the permission answer is posted
        val toPicker = shadowOf(host).nextStartedActivity
        assertEquals(QstqSelectPictureBaseVMActivity::class.java.name, toPicker.component!!.className)
        // The flow asks for two permissions but must open the picker once, so a second recorded
        // intent fails here.
        assertEquals(null, shadowOf(host).nextStartedActivity) // one picker for both permissions

        val picker = Robolectric.buildActivity(QstqSelectPictureBaseVMActivity::class.java, toPicker).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = picker.findViewById<RecyclerView>(R.id.rv)
        // Measuring and laying the grid out on 1080×1800 makes the adapter bind its rows, so that
        // findViewHolderForAdapterPosition below returns a holder instead of null.
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1800)
        assertEquals(2, grid.adapter!!.itemCount) // the camera cell and the picture
        // Position 0 is the camera cell, so the photo sits at position 1. Picking it and then
        // confirming sends its path on as the imageUri extra.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_pic).performClick()
        picker.findViewById<TextView>(R.id.tv_sure).performClick()
        val toStyling = shadowOf(picker).nextStartedActivity
        assertEquals(photo, toStyling.getStringExtra("imageUri"))

        val styling = Robolectric.buildActivity(QstqRxmhPictureHcActivity::class.java, toStyling).setup().get()
        styling.findViewById<View>(R.id.rl_rmf).performClick()
        // The styled bitmap arrives from the server after the click returns, so the test polls for
        // bitmap1 instead of reading it straight away.
        waitFor("the styled picture") { styling.bitmap1 != null }
        // jpcartoon_head on the stand-in: warmer, in flat colour bands.
        val styled = styling.bitmap1!!.getPixel(32, 32)
        // Pixel (32, 32) is read from the bitmap held in memory, before any JPEG round trip, and
        // each channel may still be up to 6 off.
        assertColourNear(listOf(224, 96, 32), listOf(Color.red(styled), Color.green(styled), Color.blue(styled)))
        assertEquals(View.VISIBLE, styling.findViewById<View>(R.id.view_select_1).visibility)

        styling.findViewById<View>(R.id.tv_save).performClick()
        // Row 0 is the original photo, so the save must be the second row. Its file is decoded
        // again to check that the colour survives JPEG encoding.
        assertEquals(2, media.rows.size)
        val saved = media.rows[1].getAsString(MediaStore.Images.Media.DATA)
        assertColourNear(listOf(224, 96, 32), centreColour(saved))
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(styling.isFinishing)
    }

    @Test
    fun savedAndCapturedPicturesAreRegisteredAsJpeg() {
        val photo = writeJpeg(File(app.cacheDir, "face.jpg"), solidBitmap(Color.GRAY))
        val styling = Robolectric.buildActivity(QstqRxmhPictureHcActivity::class.java,
            Intent(app, QstqRxmhPictureHcActivity::class.java).putExtra("imageUri", photo)).setup().get()
        // Setting imageType and bitmap1 directly skips the server call, so this part only
        // exercises saving.
        styling.imageType = 1
        styling.bitmap1 = solidBitmap(Color.RED)
        styling.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("image/jpeg", media.rows.single().getAsString(MediaStore.Images.Media.MIME_TYPE))

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        KeyValueStore.putBoolean("isHomeFragmentReqPer2", true)
        val picker = Robolectric.buildActivity(QstqSelectPictureBaseVMActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = picker.findViewById<RecyclerView>(R.id.rv)
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1800)
        // Built without an intent, the picker opens with no incoming extras. Position 0 is the
        // camera cell, and tapping it starts an activity for a result.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rl_cam).performClick()
        // Robolectric does not run the started activity. receiveResult delivers RESULT_OK with the
        // photo's path as that activity's answer, and the picker then registers the picture.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", photo))
        // This uses last() rather than single() because the save earlier in this test already
        // added a row.
        assertEquals("image/jpeg", media.rows.last().getAsString(MediaStore.Images.Media.MIME_TYPE))
    }

    @Test
    fun refusedPictureShowsTheFailDialog() {
        // Text written under a .jpg name cannot be decoded as a picture, which sends the styling
        // request down its failure path.
        val notAPicture = File(app.cacheDir, "broken.jpg").apply { writeText("not a picture") }
        val styling = Robolectric.buildActivity(QstqRxmhPictureHcActivity::class.java,
            Intent(app, QstqRxmhPictureHcActivity::class.java).putExtra("imageUri", notAPicture.path)).setup().get()
        styling.findViewById<View>(R.id.rl_qtrmf).performClick()
        waitFor("the fail dialog") { ShadowDialog.getLatestDialog() is RXMHFailDialogQstq }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // After the failure the loading dialog must be hidden again, and no second bitmap may be
        // kept.
        assertFalse(styling.yjLoadingDialog!!.isShowing)
        assertEquals(null, styling.bitmap2)
    }
}
