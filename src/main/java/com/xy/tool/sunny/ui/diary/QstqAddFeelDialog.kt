/*
 * Fills an adapter with four fixed faces and lays them in a four-column grid; a tap closes the
 * dialog and hands the tapped face to the listener.
 */
package com.xy.tool.sunny.ui.diary

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.dialog.base.BaseTipDialog
import com.xy.tool.sunny.R

/** Picks the feeling of an entry from a grid of faces. */
class QstqAddFeelDialog(context: Context) : BaseTipDialog(context) {
    /**
     * Set through setOnSelectClickListence; if it is unset, a tap only closes the dialog.
     */
    private var listener: OnSelectClickListence? = null

    override val contentViewId: Int = R.layout.dialog_diary_feel

    override fun init() {
        val adapter = QstqDiaryFeelAdapter()
        // Four items in four columns make one row.
        adapter.setNewInstance(
            mutableListOf(
                QstqFeelBean(R.mipmap.ic_emoji_xingfu, "幸福"),
                QstqFeelBean(R.mipmap.ic_emoji_kaixin, "开心"),
                QstqFeelBean(R.mipmap.ic_emoji_nanguo, "难过"),
                QstqFeelBean(R.mipmap.ic_emoji_shengqi, "生气")
            )
        )
        // The listener gets the adapter's own bean for that position, with its icon id and name.
        adapter.setOnItemClickListener { _, _, position ->
            dismiss()
            listener?.select(adapter.getItem(position))
        }
        val list = findViewById<RecyclerView>(R.id.rcv_feel)
        list.layoutManager = GridLayoutManager(context, 4)
        list.adapter = adapter
    }

    fun setOnSelectClickListence(listener: OnSelectClickListence) {
        this.listener = listener
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun setWidthScale(): Float = 0.9f

    interface OnSelectClickListence {
        fun select(bean: QstqFeelBean)
    }
}
