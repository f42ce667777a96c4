/*
 * Builds the update prompt from the values passed in: the title shows the version, the body shows
 * the notes, and the update button opens the download URL with ACTION_VIEW.
 */
package com.xy.tool.sunny.ui.mine

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.ui.dialog.BaseDialog
import com.xy.tool.sunny.R

/** Offers a newer version: its notes, a download button, and "later" unless the update is a must. */
class UpdateVersionDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(activity) {

    override fun getContentViewId(): Int = R.layout.dialog_update_version

    override fun init() {
        // A required update can't be closed with back, and with "later" hidden too, the only
        // action left is the download button.
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_version_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_version_body).text = versionBody
        findViewById<View>(R.id.tv_update_later).visibility = if (mustUpdate) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_update_later).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_update_now).setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // For a required update the dialog stays open after the download page is opened, so it
            // is still there on return to the app.
            if (!mustUpdate) dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f
}
