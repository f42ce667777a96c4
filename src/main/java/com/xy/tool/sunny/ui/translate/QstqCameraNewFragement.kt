/*
 * Collects a photo path and a language pair and hands both to QstqTranslationActivity. The camera
 * path goes through QstqTakeCamBaseActivity and its "imageUri" extra. The album path goes through
 * GetContent and a copy in the cache. Both end in translate, which sends the pair currently held
 * in from, to, fromTxt and toTxt.
 */
package com.xy.tool.sunny.ui.translate

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import app.aqi.view.StatusBarHelper
import app.common.checkPermission
import app.common.setOnClick
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqFragment
import com.xy.tool.sunny.ui.huoshan.page.QstqTakeCamBaseActivity
import java.io.File

/**
 * Tab 4, photo translation: take or pick a photo and choose the language pair; the photo then goes
 * to QstqTranslationActivity with the pair.
 */
class QstqCameraNewFragement : BaseQstqFragment() {
    /**
     * The defaults match the dialog's own start, source entry 0 and target entry 1, so an
     * untouched pair is auto-detect to English.
     */
    private var from = "auto"
    private var to = "en"
    private var fromTxt = "自动检测"
    private var toTxt = "英语"

    private val takePicture = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val path = result.data?.getStringExtra("imageUri")
        // Both RESULT_OK and a path are needed, so a cancelled camera or a result without the
        // extra starts nothing.
        if (result.resultCode == Activity.RESULT_OK && path != null) translate(path)
    }

    private val pickPicture = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { translate(copyToCache(it)) }
    }

    override fun setLayoutResId(): Int = R.layout.fragment_camera_translate

    override fun initView() {
        val view = requireView()
        StatusBarHelper.attach(requireActivity(), view.findViewById(R.id.rl_top))
        view.findViewById<TextView>(R.id.tv_take_photo).setOnClick {
            requireActivity().checkPermission(arrayOf(Manifest.permission.CAMERA)) {
                takePicture.launch(Intent(requireActivity(), QstqTakeCamBaseActivity::class.java).putExtra("isTake", true))
            }
        }
        view.findViewById<TextView>(R.id.tv_album).setOnClick { pickPicture.launch("image/*") }
        view.findViewById<TextView>(R.id.tv_language).setOnClick {
            // The dialog is a new instance each time, so it opens at its defaults, not at the pair
            // chosen before; only its listener updates these fields.
            val dialog = TranslationDialogQstq(requireActivity())
            dialog.setOnSelectButtonListener(object : TranslationDialogQstq.OnSelectContentListener {
                override fun sure(from: String, to: String, fromTxt: String, toTxt: String) {
                    this@QstqCameraNewFragement.from = from
                    this@QstqCameraNewFragement.to = to
                    this@QstqCameraNewFragement.fromTxt = fromTxt
                    this@QstqCameraNewFragement.toTxt = toTxt
                    showLanguage()
                }
            })
            dialog.showDialog(childFragmentManager)
        }
        showLanguage()
    }

    override fun initData() {
    }

    private fun showLanguage() {
        requireView().findViewById<TextView>(R.id.tv_language).text = "$fromTxt → $toTxt"
    }

    /** The translation screen reads a file path; a picked picture is copied into the cache first. */
    private fun copyToCache(uri: Uri): String {
        // A time-stamped name gives each picked picture its own file in the cache.
        val file = File(requireContext().cacheDir, "translate_${System.currentTimeMillis()}.jpg")
        // If openInputStream returns null, the !! throws here on the main thread before any screen
        // starts.
        requireContext().contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.absolutePath
    }

    private fun translate(path: String) {
        // The extras carry both the codes for the request and the display names shown on
        // tv_language.
        startActivity(
            Intent(requireActivity(), QstqTranslationActivity::class.java)
                .putExtra("photos", path)
                .putExtra("from", from)
                .putExtra("to", to)
                .putExtra("fromTxt", fromTxt)
                .putExtra("toTxt", toTxt)
        )
    }
}
