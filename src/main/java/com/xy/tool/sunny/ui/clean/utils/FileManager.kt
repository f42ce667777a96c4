package com.xy.tool.sunny.ui.clean.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Environment
import com.xy.tool.sunny.ui.clean.bean.AudioBean
import com.xy.tool.sunny.ui.clean.bean.FileBean
import com.xy.tool.sunny.ui.clean.bean.VideoPhoto
import java.io.File

/**
 * Finds installer APKs, photos, videos and audio files on the shared storage by their extension,
 * walking the whole tree on each call (the screens call it off the main thread), and deletes them.
 */
class FileManager private constructor(private val context: Context) {

    /**
     * Each read walks the whole storage again, so keep the result rather than reading the property
     * twice.
     */
    val musics: MutableList<AudioBean>
        get() = scan(AUDIO).mapTo(ArrayList()) { AudioBean(it.path, it.length()) }

    val photos: List<VideoPhoto>
        get() = scan(PHOTO).map { VideoPhoto(it.path, it.length(), 1) }

    val videos: List<VideoPhoto>
        get() = scan(VIDEO).map { VideoPhoto(it.path, it.length(), 2) }

    /** type 1: installer APKs, with the icon each archive carries. */
    fun getFilesByType(type: Int): MutableList<FileBean> =
        scan(FILE_TYPES.getValue(type)).mapTo(ArrayList()) { FileBean(it.path, it.name, it.length(), apkIcon(it.path)) }

    /**
     * Returns false when the file is already gone or cannot be removed. The bean itself is left as
     * it is.
     */
    fun deleteAudio(audio: AudioBean): Boolean = File(audio.path).delete()

    fun deleteApk(file: FileBean): Boolean = File(file.path).delete()

    fun deleteVideoPhoto(videoPhoto: VideoPhoto): Boolean = File(videoPhoto.path).delete()

    /**
     * Matching is by extension alone and ignores case, so "IMG.JPG" counts as a photo. Directories
     * are never returned.
     */
    private fun scan(extensions: Set<String>): List<File> =
        Environment.getExternalStorageDirectory().walkTopDown()
            .filter { it.isFile && it.extension.lowercase() in extensions }
            .toList()

    private fun apkIcon(path: String): Drawable? {
        val pm = context.packageManager
        // An archive the package manager cannot parse gives no icon rather than an error.
        val info = pm.getPackageArchiveInfo(path, 0)?.applicationInfo ?: return null
        // The icon is read from the archive itself, which is not installed.
        info.sourceDir = path
        info.publicSourceDir = path
        return info.loadIcon(pm)
    }

    companion object {
        private val PHOTO = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic")
        private val VIDEO = setOf("mp4", "3gp", "mkv", "webm", "avi", "mov", "flv")
        private val AUDIO = setOf("mp3", "wav", "aac", "m4a", "flac", "ogg", "amr", "wma")
        /**
         * Only type 1 exists. getFilesByType throws NoSuchElementException for any other type.
         */
        private val FILE_TYPES = mapOf(1 to setOf("apk"))

        /** The manager holds no state, so each call gets a fresh one on the application context. */
        fun getInstance(context: Context): FileManager = FileManager(context.applicationContext)
    }
}
