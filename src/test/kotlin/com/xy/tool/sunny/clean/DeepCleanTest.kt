/*
 * Runs the deep-clean screens of the cleaning tab under Robolectric against an external storage
 * seeded with files of known sizes. Each test writes the files first and then makes a fresh
 * CleanTabHost, whose scheduler hooks are undone after the test. Screens are reached by clicking
 * on the tab or on a parent screen and then opening the Intent that click started. Lists are
 * measured and laid out at a fixed size before any row is read, so every row has a bound view
 * holder.
 */
package com.xy.tool.sunny.clean

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.clean.AudioFileActivityFF
import com.xy.tool.sunny.ui.clean.DeepClearActivityFF
import com.xy.tool.sunny.ui.clean.InstallPkgActivityFF
import com.xy.tool.sunny.ui.clean.VideoPhotoActivityFF
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.FileSystems

/** Deep clean: storage used, then the installer APKs, photos, videos and audio files listed and deleted. */
class DeepCleanTest : AppTest() {

    private lateinit var host: CleanTabHost
    private val storage: File get() = Environment.getExternalStorageDirectory()

    /**
     * Writes a zero-filled file of the given length under external storage, creating its folders
     * first; the size labels checked below come from these lengths.
     */
    private fun put(path: String, bytes: Int) = File(storage, path).apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(bytes))
    }

    @Before
    fun setUp() {
        // Storage permissions are granted up front, so the deep-clean entry opens its screen at
        // once; the permission test denies them again.
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Three APKs, one of them in a subfolder, so the installer list has to find files below
        // Download's top level as well.
        put("Download/a.apk", 3000)
        put("Download/b.apk", 5000)
        put("Download/old/c.apk", 7000)
        put("DCIM/Camera/p1.jpg", 2048)
        put("Pictures/p2.png", 1024)
        put("Movies/v1.mp4", 3 * 1024 * 1024)
        put("Music/s1.mp3", 1536)
        // A file of none of the listed kinds; no list's item count below includes it.
        put("Documents/note.txt", 100)
        // The host is made after the files exist; its constructor installs the Rx scheduler hooks
        // and attaches the tab fragment.
        host = CleanTabHost()
    }

    /**
     * Undoes the Rx scheduler hooks after each test, so the test clock and trampolines do not stay
     * installed.
     */
    @After
    fun resetSchedulers() = host.reset()

    /** A screen's file list, laid out so that every row exists. */
    private fun rows(screen: Activity): RecyclerView = screen.findViewById<RecyclerView>(R.id.recycler_view).apply {
        // A tall fixed measure and layout make the RecyclerView bind every row, since
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        measure(1080, 6000)
        layout(0, 0, 1080, 6000)
    }

    /**
     * Throws if the position has no bound holder, so the list must first go through rows.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun deepCleanListsEachKindWithSizesAndDeletesExactlyThePickedFiles() {
        // 64 GiB in all, 16 GiB free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16777216, 4194304, 4194304)
        val deep = host.open<DeepClearActivityFF>(host.click(host.tab, R.id.rl_sdql)!!)
        assertEquals("75", text(deep, R.id.tv_opt_score))
        // Used is total minus free: 64.0 − 16.0 = 48.0 GB.
        assertEquals("已用/共：48.0GB/64.0GB", text(deep, R.id.tv_av_tot_memory))
        assertEquals("扫描完成", text(deep, R.id.tv_scan_state))

        val apks = host.open<InstallPkgActivityFF>(host.click(deep, R.id.ll_azb)!!)
        val list = rows(apks)
        val shown = (0 until list.adapter!!.itemCount).associate { list.text(it, R.id.item_title) to list.text(it, R.id.tv_size) }
        // Sizes are bytes divided by 1024 to two decimals: 3000 / 1024 = 2.93, 5000 / 1024 = 4.88,
        // 7000 / 1024 = 6.84.
        assertEquals(mapOf("a.apk" to "2.93KB", "b.apk" to "4.88KB", "c.apk" to "6.84KB"), shown)
        // Picks by title rather than by position, because the order of the rows is not asserted.
        for (position in 0 until 3) {
            if (list.text(position, R.id.item_title) != "b.apk") list.row(position).performClick()
        }
        assertEquals("已选择2个", text(apks, R.id.tv_select_count))
        apks.findViewById<TextView>(R.id.tv_clear).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("您勾选了2个文件，是否确认删除？", confirm.findViewById<TextView>(R.id.tv_content).text.toString())
        confirm.findViewById<TextView>(R.id.tv_sure).performClick()

        // Confirming deletes exactly the two picked files, drops their rows and resets the count
        // to zero.
        assertFalse(File(storage, "Download/a.apk").exists())
        assertFalse(File(storage, "Download/old/c.apk").exists())
        assertTrue(File(storage, "Download/b.apk").exists())
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("b.apk", rows(apks).text(0, R.id.item_title))
        assertEquals("已选择0个", text(apks, R.id.tv_select_count))
        // Deleting APKs leaves the other kinds of files in place.
        assertTrue(File(storage, "DCIM/Camera/p1.jpg").exists() && File(storage, "Music/s1.mp3").exists())

        // Videos come before photos on the combined screen.
        val media = rows(host.open<VideoPhotoActivityFF>(host.click(deep, R.id.ll_sptp)!!))
        assertEquals(3, media.adapter!!.itemCount)
        // 3 * 1024 * 1024 bytes shows as 3.00MB; the two photos, 2048 and 1024 bytes, may come in
        // either order.
        assertEquals("3.00MB", media.text(0, R.id.tv_size))
        assertEquals(setOf("2.00KB", "1.00KB"), setOf(media.text(1, R.id.tv_size), media.text(2, R.id.tv_size)))

        val audio = rows(host.open<AudioFileActivityFF>(host.click(deep, R.id.ll_ypwj)!!))
        assertEquals(1, audio.adapter!!.itemCount)
        // 1536 / 1024 = 1.50KB.
        assertEquals("1.50KB", audio.text(0, R.id.tv_size))
    }

    @Test
    fun onAFreshInstallAllowingStorageOpensOneDeepClean() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With permissions denied, the tap starts no screen and shows the app's own dialog
        // instead.
        assertNull(host.click(host.tab, R.id.rl_sdql))
        // The app's explanation first; 确定 asks for both permissions.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        allowRequestedPermissions(host.tab)
        assertEquals(DeepClearActivityFF::class.java.name, shadowOf(host.tab).nextStartedActivity.component!!.className)
        // A second poll returns null, so only one deep-clean screen was started.
        assertNull(shadowOf(host.tab).nextStartedActivity)
    }

    @Test
    fun theEleventhPickIsRefusedAndOnlyPhotosAreListed() {
        // Nine more photos make eleven together with p1.jpg and p2.png; the movie and the audio
        // file must not appear on this screen.
        for (i in 1..9) put("DCIM/Camera/more$i.jpg", 4096)
        val photos = host.open<VideoPhotoActivityFF>(host.click(host.tab, R.id.ll_tpzq)!!)
        assertEquals("图片专清", text(photos, R.id.tv_title))
        val list = rows(photos)
        assertEquals(11, list.adapter!!.itemCount)
        for (position in 0 until 10) list.row(position).performClick()
        assertEquals("已选择10张", text(photos, R.id.tv_select_count))

        // The eleventh tap is refused: a toast, no change to the count, and the row's select icon
        // stays unselected.
        list.row(10).performClick()
        assertEquals("一次最多删除10个文件", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择10张", text(photos, R.id.tv_select_count))
        assertFalse(list.row(10).findViewById<android.view.View>(R.id.iv_select).isSelected)

        // Taking one back is always allowed.
        list.row(0).performClick()
        assertEquals("已选择9张", text(photos, R.id.tv_select_count))
    }

    @Test
    fun aStorageTheScanCannotReadShowsAnEmptyAudioList() {
        // A zip file system: its paths are no java.io.File, so the scan fails.
        val zip = File.createTempFile("storage", ".zip").apply { delete() }.toPath()
        ShadowEnvironment.setExternalStorageDirectory(FileSystems.newFileSystem(zip, mapOf("create" to "true")).getPath("/"))
        val audio = Robolectric.buildActivity(AudioFileActivityFF::class.java).setup().get()
        // Reads the adapter's data directly, since an empty list has no rows to inspect.
        assertEquals(0, audio.mAdapter!!.data.size)
        assertEquals("已选择0个", text(audio, R.id.tv_select_count))
    }
}
