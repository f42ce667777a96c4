/*
 * Asks the user to confirm deleting a number of selected files, and notifies an optional listener
 * only when they confirm. During init it may load a native ad, makes the confirm button call
 * onClickAgree and dismiss, and makes cancel dismiss with no callback. It then writes a message
 * that includes the file count.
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

class FFDeleteFileDialog(val mContext: Context, var size: Int = 0) : BaseDialog(mContext) {
    interface OnClickListen {
        fun onClickAgree()
    }

    var onClickListen: OnClickListen? = null

    override fun init() {

        // Native ad inside the dialog, only when ads are enabled for this app
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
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
        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            dismiss()
        }

        // The count is read from size only inside init, so for size 3 the message says 3 files
        // were selected; the default of 0 yields a message about 0 files.
        findViewById<TextView>(R.id.tv_content).text = "您勾选了" + size + "个文件，是否确认删除？"
    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_file_delete_tip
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
