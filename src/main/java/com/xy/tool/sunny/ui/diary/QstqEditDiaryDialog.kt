/*
 * Each of the three buttons closes the dialog; edit and delete then call the matching listener
 * method, while cancel calls nothing.
 */
package com.xy.tool.sunny.ui.diary

import android.content.Context
import android.widget.TextView
import app.ui.dialog.dialog.base.BaseTipDialog
import com.xy.tool.sunny.R

/** Menu of a stored entry: edit it or delete it. */
class QstqEditDiaryDialog(context: Context) : BaseTipDialog(context) {
    /**
     * Without a listener, edit and delete only close the dialog.
     */
    private var listener: OnSelectClickListener? = null

    override val contentViewId: Int = R.layout.dialog_diary_edit

    override fun init() {
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            // Closing first means the listener runs with the menu already gone.
            dismiss()
            listener?.onEdit()
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            dismiss()
            listener?.onDelete()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setOnSelectClickListener(listener: OnSelectClickListener) {
        this.listener = listener
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun setWidthScale(): Float = 0.8f

    interface OnSelectClickListener {
        fun onDelete()
        /**
         * Both methods must be implemented, even if one of them does nothing.
         */
        fun onEdit()
    }
}
