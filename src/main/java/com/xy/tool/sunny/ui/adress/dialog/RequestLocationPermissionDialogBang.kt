/*
 * Shows a location-permission prompt whose three tappable views map to cancel or confirm on an
 * optional listener. initWidget attaches the clicks after the view exists. onStart then gives the
 * window a content-wrapping height and a fixed width.
 */
package com.xy.tool.sunny.ui.adress.dialog

import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.ui.scale.DimenUtils
import com.xy.tool.sunny.R

/**
 * The layout follows the one used by the settings prompt, but this class inflates
 * dialog_request_location_permission_bang instead.
 */
class RequestLocationPermissionDialogBang : BangBaseDialogFragment() {

    interface OnLocationDialogClickListener {
        fun onLocationDialogCancel()
        fun onLocationDialogConfirm()
    }

    private var onLocationDialogClickListener: OnLocationDialogClickListener? = null

    fun setOnLocationDialogClickListener(listener: OnLocationDialogClickListener) {
        onLocationDialogClickListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_request_location_permission_bang
    }

    override fun initWidget() {
        super.initWidget()
        // Close and not-now dismiss first and then report cancel. The confirm button reports first
        // and then dismisses.
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
        view!!.findViewById<TextView>(R.id.tv_start).setOnClickListener {
            onLocationDialogClickListener?.onLocationDialogConfirm()
            dismissAllowingStateLoss()
        }
        view!!.findViewById<TextView>(R.id.tv_not_sett).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
    }

    override fun onStart() {
        super.onStart()
        val params: WindowManager.LayoutParams? =
            if (dialog != null && dialog!!.window != null) dialog!!.window!!.attributes else null
        params?.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = DimenUtils.dpToPx(285f)
            // The 300 dp value overrides the 285 dp one set just above.
            width = DimenUtils.dpToPx(300f)
            dialog?.window?.attributes = this
        }
    }

}
