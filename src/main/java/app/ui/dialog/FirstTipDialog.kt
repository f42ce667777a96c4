/*
 * Shows an 80% wide dialog with no enter or exit animation, whose fl_container is filled by
 * LuckSource when both YSky checks pass. Otherwise init dismisses it straight away. Every
 * dismissal, whether from the close icon or from that early exit, first calls the registered
 * OnDismissListener.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R

class FirstTipDialog(mcontext: Context) : BaseDialog(mcontext) {

    override fun getContentViewId(): Int = R.layout.dialog_provider_agreement

    /**
     * Set through setDismissListener; while null, dismissing only closes the dialog.
     */
    private var dismissListener:OnDismissListener?=null

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            // The cast assumes the dialog was built with an Activity context.
            val activity = getMcontext() as Activity
            val xBean = YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            LuckSource.Builder(activity, xBean)
                .setViewGroup(findViewById<FrameLayout>(R.id.fl_container))
                .setPreload(true)
                .setType(1)
                .builder()
                .load()
        }else{
            dismiss()
        }
    }

    fun setDismissListener(listener: OnDismissListener) {
        this.dismissListener = listener
    }

    override fun setEnterAnim(): AnimatorSet?  = null
    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    /**
     * The listener is called before the base dismissal runs.
     */
    override fun dismiss() {
        if (dismissListener!=null){
            dismissListener!!.onDismiss()
        }
        super.dismiss()
    }

    interface OnDismissListener{
        fun onDismiss()
    }

}
