/*
 * Tells the user that a permission is missing and offers to go ahead, with the message chosen by
 * type. When init runs, it may load a native ad and makes confirm call the optional listener's
 * onClickAgree and then dismiss. Cancel dismisses with no callback, and tv_content is then set
 * from type. The dialog requests no permission itself; whatever follows a confirm is left to the
 * listener.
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

/**
 * type is read only inside init, so its value at that moment picks the message.
 */
class FFPermissionDialog(val mContext: Context, var type: Int = 0) :
    BaseDialog(mContext) {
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

        // 0: storage permission missing, 1: camera permission missing
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_content).text = "当前应用缺少存储权限，功能无法正常使用。请授予所需权限。"
            }

            1 -> {
                findViewById<TextView>(R.id.tv_content).text = "当前应用缺少相机权限，无法正常使用手电筒。请授予所需权限。"
            }
        }
    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_permission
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
