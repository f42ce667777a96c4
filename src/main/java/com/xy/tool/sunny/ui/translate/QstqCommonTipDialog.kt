/*
 * Shows a two-button tip dialog whose title, body, cancel visibility and confirm label are
 * captured by the constructor and applied to the layout in init(). Each button first calls its
 * optional listener and then dismisses the dialog, so the listener runs while the dialog is still
 * showing. Listeners are read at click time, so they can be set through the public fields or the
 * setters at any point before the tap. setTitle and setContent write to the views directly, not to
 * the stored fields.
 */
package com.xy.tool.sunny.ui.translate

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.ui.dialog.dialog.base.BaseTipDialog
import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R

class QstqCommonTipDialog : BaseTipDialog {
    override val contentViewId: Int = R.layout.dialog_common_tip
    private var mTitle: String?
    private var mContent: String?
    private var isShowCancle = true
    /**
     * Null keeps whatever confirm label the layout defines.
     */
    private var mConfirm: String? = null
    private var activity: Activity
    /**
     * Null means the confirm button only dismisses; onClickCancleListen works the same way for
     * cancel.
     */
    var onClickListen: OnClickListen? = null
    var onClickCancleListen: OnCancleClickListen? = null

    constructor(
        activity: Activity,
        title: String,
        content: String,
        isShowCancle: Boolean = true,
        mConfirm: String? = null
    ) : super(activity) {
        mTitle = title
        mContent = content
        this.isShowCancle = isShowCancle
        this.mConfirm = mConfirm
        this.activity = activity
    }

    interface OnClickListen {
        fun onClickConfrim()
    }

    interface OnCancleClickListen {
        fun onClickCancle()
    }
    public override fun init() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            if (onClickCancleListen != null) {
                onClickCancleListen!!.onClickCancle()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (onClickListen != null) {
                onClickListen!!.onClickConfrim()
            }
            dismiss()
        }
        // A null or empty title hides the title view rather than leaving a blank line, while a
        // null content leaves the layout's own text in place.
        if (mTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = mTitle
        }
        if (mContent != null) {
            findViewById<TextView>(R.id.tv_content).text = mContent
        }

        // Only hidden when false is passed, since the default is true.
        if (!isShowCancle) {
            findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        }
        if (mConfirm != null) {
            findViewById<TextView>(R.id.tv_confirm).text = mConfirm
        }

        // Runs only when both YSky checks return true. It builds a LuckSource from the stored
        // activity and the bean that YSky returns for the decoded position id, attaches it to
        // rl_root with preload on and type 1, and loads it.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            LuckSource.Builder(
                activity, YSky.findXBeanByPositionId(
                    YSky.decode(YSky.XT_NATIVE)
                )
            ).setViewGroup(findViewById(R.id.rl_root))
                .setPreload(true).setType(1).builder().load()
        }
    }

    fun setCancleListen(onClickListen: OnCancleClickListen) {
        onClickCancleListen = onClickListen
    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    /**
     * Changes the view only, so a later call to init() would replace this text with mTitle.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setContent(tip: String) {
        findViewById<TextView>(R.id.tv_content).text = tip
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

}
