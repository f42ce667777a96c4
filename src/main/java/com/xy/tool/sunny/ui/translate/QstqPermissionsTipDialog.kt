/*
 * Shows a permission tip with a settings button and a cancel button. The settings button calls the
 * listener's sure() if one is set and then dismisses the dialog, while cancel only dismisses. The
 * constructor's type decides which message init() puts in the tip view.
 */
package com.xy.tool.sunny.ui.translate

import android.content.Context
import android.widget.TextView
import app.ui.dialog.dialog.base.BaseTipDialog
import com.xy.tool.sunny.R

/**
 * type defaults to 0, and any value other than 1 or 2 leaves the layout's text unchanged.
 */
class QstqPermissionsTipDialog(context: Context, private val type: Int = 0) :  BaseTipDialog(context) {
    var listener: OnSelectQuitListener? = null
    var tcontext: Context = context

    override val contentViewId: Int = R.layout.dialog_permissions_tip

    public override fun init() {
        // The listener is read when the button is tapped, so setting it after init() still takes
        // effect.
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            if (listener != null) {
                listener!!.sure()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        // type 1 asks for the camera, 2 for storage; 0 keeps the layout's general text.
        when (type) {
            1 -> findViewById<TextView>(R.id.tv_permission_tip).text = "拍照需要相机权限，请前往设置开启。"
            2 -> findViewById<TextView>(R.id.tv_permission_tip).text = "选择照片需要存储权限，请前往设置开启。"
        }

    }

    /**
     * Passing null makes the settings button only dismiss the dialog.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    public override fun setEnterAnim(): Void? {
        return null
    }

    public override fun setExitAnim(): Void? {
        return null
    }

    public override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
