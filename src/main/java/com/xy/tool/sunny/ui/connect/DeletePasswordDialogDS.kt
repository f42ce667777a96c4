/*
 * Builds a centered dialog that names the network, and when the user confirms it calls the
 * listener's sure before closing; cancel just closes it.
 */
package com.xy.tool.sunny.ui.connect

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.xy.tool.sunny.R

/**
 * Asks before a saved wifi password is deleted; only the two buttons close it.
 */
class DeletePasswordDialogDS(val activity: Activity, private val wifiName: String) :
    Dialog(activity, R.style.Dialog_Full_Screen_Theme) {
    /**
     * Optional; without it, confirming only closes the dialog.
     */
    var listener: OnSelectButtonListener? = null

    interface OnSelectButtonListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_password_delete_ds)
        // Together these calls keep the back key and outside taps from closing it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        // The window stays transparent, so only the layout's own background shows.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Nine tenths of the screen width: a 1080-pixel screen gives 972 pixels.
        window!!.setLayout((activity.resources.displayMetrics.widthPixels * 0.9f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.tv_content).text = "确定删除“$wifiName”的密码吗？"
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            listener?.sure()
            dismiss()
        }
    }
}
