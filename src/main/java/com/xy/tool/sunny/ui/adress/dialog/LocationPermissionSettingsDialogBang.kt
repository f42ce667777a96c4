/*
 * Shows a location prompt with a close icon, a start button and a not-now button, and turns each
 * tap into a cancel or confirm call on an optional listener. The listener should be set before the
 * user taps. initWidget wires the three views, and onStart sizes the window each time the fragment
 * starts.
 */
package com.xy.tool.sunny.ui.adress.dialog

import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.ui.scale.DimenUtils
import com.xy.tool.sunny.R

/**
 * Dialog that asks the user to allow location access in the app settings, and reports the choice
 * through the listener set on it.
 */
class LocationPermissionSettingsDialogBang : BangBaseDialogFragment() {
    interface OnLocationDialogClickListener {
        fun onLocationDialogCancel()
        fun onLocationDialogConfirm()
    }

    private var onLocationDialogClickListener: OnLocationDialogClickListener? = null

    fun setOnLocationDialogClickListener(listener: OnLocationDialogClickListener) {
        onLocationDialogClickListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_request_location_permission2_bang
    }

    override fun initWidget() {
        super.initWidget()
        // Close and not-now both dismiss first and then report cancel. With no listener set, the
        // dialog only closes.
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
        // Confirm is reported before the dialog is dismissed, which is the reverse of the cancel
        // order.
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
        // This stays null when there is no dialog or window, so onStart leaves the size unchanged.
        val params: WindowManager.LayoutParams? =
            if (dialog != null && dialog!!.window != null) dialog!!.window!!.attributes else null
        params?.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = DimenUtils.dpToPx(285f)
            // This later value wins, so the window ends up as wide as 300 dp in pixels.
            width = DimenUtils.dpToPx(300f)
            dialog?.window?.attributes = this
        }
    }

}
