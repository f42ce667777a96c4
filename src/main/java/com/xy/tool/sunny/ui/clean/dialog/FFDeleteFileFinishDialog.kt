/*
 * Shows a notice after file deletion that has a single confirm button. When init runs, it may load
 * a native ad into fl_g_a. The confirm button calls the optional listener's onClickAgree before
 * dismissing; with no listener set, the tap only dismisses. There is no cancel button or text set
 * in code, so the message comes entirely from the layout.
 */
package com.xy.tool.sunny.ui.clean.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.common.setOnClick
import app.ui.dialog.BaseDialog
import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R

class FFDeleteFileFinishDialog(val mContext: Context) : BaseDialog(mContext) {
    interface OnClickListen {
        fun onClickAgree()
    }

    var onClickListen: OnClickListen? = null

    override fun init() {

        // Native ad inside the dialog, only when ads are enabled for this app
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            // mContext must be an Activity when this branch runs, or the cast throws
            // ClassCastException.
            LuckSource.Builder(
                mContext as Activity,
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            )
                .setViewGroup(findViewById<FrameLayout>(R.id.fl_g_a))
                .setPreload(true)
                .setType(1).builder().load()
        }

        findViewById<TextView>(R.id.tv_sure).setOnClick {
            onClickListen?.onClickAgree()
            dismiss()
        }
    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_file_delete_tip_finished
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
