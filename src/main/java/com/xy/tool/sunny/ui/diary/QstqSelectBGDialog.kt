/*
 * Reuses the pick layout with its own title and adds one 80 dp high picture per background,
 * sharing the row equally; a tap closes the dialog and gives the listener a new bean that holds
 * that picture's id.
 */
package com.xy.tool.sunny.ui.diary

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.dialog.dialog.base.BaseTipDialog
import app.ui.scale.DimenUtils
import com.xy.tool.sunny.R

/** Picks the background picture of an entry. */
class QstqSelectBGDialog(context: Context) : BaseTipDialog(context) {
    /**
     * Without a listener, a tap only closes the dialog.
     */
    private var listener: OnSelectClickListence? = null

    override val contentViewId: Int = R.layout.dialog_diary_pick

    override fun init() {
        findViewById<TextView>(R.id.tv_pick_title).text = "选择背景"
        val box = findViewById<LinearLayout>(R.id.ll_pick)
        // There are three pictures, so each takes a third of the row width.
        intArrayOf(R.mipmap.ic_comic_bbtg, R.mipmap.ic_diary_bg_sea, R.mipmap.ic_diary_bg_forest).forEach { icon ->
            box.addView(ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // These padding values are pixels, not dp, so the gap looks smaller on denser
                // screens.
                setPadding(8, 8, 8, 8)
                setImageResource(icon)
                setOnClickListener {
                    dismiss()
                    listener?.select(QstqImageBean(icon))
                }
            }, LinearLayout.LayoutParams(0, DimenUtils.dpToPx(80f), 1f))
        }
    }

    fun setOnSelectClickListence(listener: OnSelectClickListence) {
        this.listener = listener
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun setWidthScale(): Float = 0.9f

    interface OnSelectClickListence {
        fun select(bean: QstqImageBean)
    }
}
