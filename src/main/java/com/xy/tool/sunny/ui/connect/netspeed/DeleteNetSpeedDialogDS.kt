/*
 * A confirmation dialog that blocks back-press and outside-touch dismissal, so only its two
 * buttons close it. onCreate inflates the layout, centers the window on a transparent background,
 * stores the display metrics and wires the buttons. onAttachedToWindow then reads those metrics to
 * size the window, so it relies on onCreate having run first. The confirm button calls the
 * registered listener's sure() before dismissing, while cancel only dismisses. When both YSky
 * flags are true, a LuckSource view is also loaded into fl_container.
 */
package com.xy.tool.sunny.ui.connect.netspeed

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R

class DeleteNetSpeedDialogDS(val activity: Activity) :
    Dialog(activity, R.style.Dialog_Full_Screen_Theme) {
    var listener: OnSelectButtonListener? = null
    var widthScale = 1f
    var dm: DisplayMetrics? = null
    var width = 0
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        widthScale = 0.9f
        // The WRAP_CONTENT branch is never taken, so the width is always the screen width times
        // widthScale; for example, 1080 px times 0.9 gives 972 px.
        width = if (0.9f == 0f) WindowManager.LayoutParams.WRAP_CONTENT else {
            (dm!!.widthPixels * widthScale).toInt()
        }
        // The height wraps its content, so only the width follows the screen size.
        val attributes = window!!.attributes
        attributes.width = width
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }

    interface OnSelectButtonListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_net_speed_delete_ds)
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        val dialogWindow = window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dm = activity.resources.displayMetrics
        initView()
    }

    private fun initView() {
        // Both buttons get their own instance of the same listener class, which branches on the
        // clicked view's id.
        findViewById<View>(R.id.tv_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(ButtonClickListener())
        // The LuckSource view is built and loaded only when both YSky checks return true;
        // otherwise fl_container keeps whatever the layout puts there.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            LuckSource.Builder(
                activity,
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            )
                .setViewGroup(findViewById<ViewGroup>(R.id.fl_container))
                .setPreload(true)
                .setType(1)
                .builder().load()
        }
    }

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_cancel -> {
                    this@DeleteNetSpeedDialogDS.dismiss()
                }

                R.id.tv_sure -> {
                    // With no listener set, the confirm button just dismisses, the same as cancel.
                    if (listener != null) {
                        listener!!.sure()
                    }
                    this@DeleteNetSpeedDialogDS.dismiss()
                }

                else -> {}
            }
        }
    }
}
