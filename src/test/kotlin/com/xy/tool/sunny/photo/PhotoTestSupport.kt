/*
 * Helpers for the photo tests. TestMediaStore answers MediaStore calls from a list held in memory,
 * and the bitmap helpers make, write and read back pictures whose colours are compared within a
 * tolerance.
 */
package com.xy.tool.sunny.photo

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import java.io.File

/** The run's MediaStore: a provider for the "media" authority keeping picture rows in memory. */
class TestMediaStore : ContentProvider() {
    /**
     * Rows stay in insertion order, so tests read row 0 as the first picture and the last row as
     * the latest save.
     */
    val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    /**
     * Ignores projection, selection, arguments and sort order. Every row comes back, in insertion
     * order, as its DATA path alone.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply {
            rows.forEach { addRow(arrayOf(it.getAsString(MediaStore.Images.Media.DATA))) }
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The !! throws on an insert with null values.
        rows.add(values!!)
        // The id is the row count after the add, so the first insert gets id 1 and the second gets
        // id 2.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /**
         * Robolectric creates the provider, calls onCreate and registers it under the "media"
         * authority that MediaStore URIs use.
         */
        fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, "media")
    }
}

/**
 * The bitmap is 64×64, so the centre pixel that centreColour reads is (32, 32).
 */
fun solidBitmap(color: Int): Bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

/** A photo-size picture (1200×900, hundreds of KB as a JPEG): [color], with grain in its bottom quarter. */
fun photoBitmap(color: Int): Bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).apply {
    eraseColor(color)
    val random = java.util.Random(1)
    // Fills rows 675 to 899, the bottom 225 rows. OR-ing with Color.BLACK sets alpha to 0xFF so
    // the grain is opaque, and seed 1 gives the same grain on every run. The centre pixel (600,
    // 450) stays in the plain part.
    setPixels(IntArray(1200 * 225) { random.nextInt() or Color.BLACK }, 0, 1200, 0, 675, 1200, 225)
}

fun writeJpeg(file: File, picture: Bitmap): String {
    file.parentFile!!.mkdirs()
    // The picture is written as a JPEG at quality 95, after the parent directories have been
    // created.
    file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    return file.absolutePath
}

/** The centre pixel of a picture file, as (r, g, b). */
fun centreColour(path: String): List<Int> {
    val bytes = File(path).readBytes()
    // Decodes the whole file at full size, so for a 1200×900 picture the pixel read is (600, 450).
    val pixel = BitmapFactory.decodeByteArray(bytes, 0, bytes.size).let { it.getPixel(it.width / 2, it.height / 2) }
    return listOf(Color.red(pixel), Color.green(pixel), Color.blue(pixel))
}

fun assertColourNear(expected: List<Int>, actual: List<Int>) {
    // Each channel may differ by up to 6. zip stops at the shorter list, so any extra entries on
    // either side are not compared.
    assertTrue("expected about $expected, got $actual", expected.zip(actual).all { (e, a) -> Math.abs(e - a) <= 6 })
}
