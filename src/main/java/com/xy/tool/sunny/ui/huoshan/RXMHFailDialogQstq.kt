/*
 * Tip dialog for a failed generation: it inflates dialog_rxmh_fail, closes on its confirm button,
 * has no enter or exit animation and uses a width scale of 0.8.
 */
package com.xy.tool.sunny.ui.huoshan

import android.app.Activity
import android.widget.TextView
import app.ui.dialog.dialog.base.BaseTipDialog
import com.xy.tool.sunny.R

/** "Generation failed" tip of the comic-face screen. */
class RXMHFailDialogQstq(activity: Activity) : BaseTipDialog(activity) {

    override val contentViewId: Int = R.layout.dialog_rxmh_fail

    override fun init() {
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { dismiss() }
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun setWidthScale(): Float = 0.8f
}
