/*
 * Wires two buttons: leave closes the dialog and then calls the listener's out, while cancel only
 * closes it, so nothing leaves unless the user chooses it.
 */
package com.xy.tool.sunny.ui.diary

import android.content.Context
import android.widget.TextView
import app.ui.dialog.dialog.base.BaseTipDialog
import com.xy.tool.sunny.R

/** Asks before leaving an entry that is written but not saved. */
class QstqDiaryOutDialog(context: Context) : BaseTipDialog(context) {
    /**
     * Without a listener, leaving only closes the dialog.
     */
    private var listener: OnSelectClickListence? = null

    override val contentViewId: Int = R.layout.dialog_diary_out

    override fun init() {
        findViewById<TextView>(R.id.tv_out).setOnClickListener {
            dismiss()
            // out runs after dismiss, when the dialog is already closed.
            listener?.out()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setOnSelectClickListence(listener: OnSelectClickListence) {
        this.listener = listener
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun setWidthScale(): Float = 0.8f

    interface OnSelectClickListence {
        fun out()
    }
}
