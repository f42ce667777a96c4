/*
 * Fills the message from type when the dialog is built and closes when the confirm button is
 * tapped; it shows without enter or exit animation, at 80 percent of the width.
 */
package com.xy.tool.sunny.ui.clean.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.common.setOnClick
import app.ui.dialog.BaseDialog
import com.xy.tool.sunny.R

/**
 * Tells the user a permission was refused. type follows FFPermissionDialog: 0 storage, 1 camera.
 */
class FFPermissionDeniedDialog(val mContext: Context, var type: Int = 0) : BaseDialog(mContext) {

    override fun init() {
        // Only type 1 picks the camera text; 0 or any other value gets the storage text.
        findViewById<TextView>(R.id.tv_content).text = if (type == 1) {
            "相机权限被拒绝，无法正常使用手电筒。可在系统设置中开启。"
        } else {
            "存储权限被拒绝，功能无法正常使用。可在系统设置中开启。"
        }
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_permission_denied
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
