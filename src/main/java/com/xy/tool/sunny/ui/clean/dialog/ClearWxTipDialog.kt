/*
 * Shows a confirmation dialog with a size string supplied by the caller, and reports the user's
 * choice through an optional listener. When init runs, it may load a native ad into the fl_g_a
 * container, fills tv_size, and wires the confirm and cancel buttons. Each button calls the
 * matching listener method, if one is set, and then dismisses the dialog either way. The listener
 * is read at click time, so it can be set through setOnClickAgree or the public property at any
 * point before a tap.
 */
package com.xy.tool.sunny.ui.clean.dialog

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.common.setOnClick
import app.ui.dialog.BaseDialog
import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R

class ClearWxTipDialog(val mContext: Context, private val size: String) :
    BaseDialog(mContext) {
    interface OnClickListen {
        fun onClickAgree()
        fun onCancel()
    }

    var onClickListen: OnClickListen? = null

    @SuppressLint("SetTextI18n")
    override fun init() {

        // Native ad inside the dialog, only when ads are enabled for this app
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            // The cast requires mContext to be an Activity whenever this branch runs; any other
            // Context throws ClassCastException.
            LuckSource.Builder(
                mContext as Activity,
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            )
                .setViewGroup(findViewById<FrameLayout>(R.id.fl_g_a))
                .setPreload(true)
                .setType(1).builder().load()
        }

        val tvSize = findViewById<TextView>(R.id.tv_size)
        // The size string is shown exactly as passed in, with no unit or formatting added here.
        tvSize.text = size

        findViewById<TextView>(R.id.tv_sure).setOnClick {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            onClickListen?.onCancel()
            dismiss()
        }
    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_clear_wx_tip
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
