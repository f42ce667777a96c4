/*
 * Sets the title of the shared pick layout, then adds one text view per weather to its row; a tap
 * closes the dialog and passes that weather to the listener.
 */
package com.xy.tool.sunny.ui.diary

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.dialog.dialog.base.BaseTipDialog
import com.xy.tool.sunny.R

/** Picks the weather of an entry. */
class QstqAddWeatherDialog(context: Context) : BaseTipDialog(context) {
    /**
     * Without a listener, a tap only closes the dialog.
     */
    private var listener: OnSelectClickListence? = null

    override val contentViewId: Int = R.layout.dialog_diary_pick

    override fun init() {
        findViewById<TextView>(R.id.tv_pick_title).text = "今天的天气"
        val box = findViewById<LinearLayout>(R.id.ll_pick)
        // Width 0 with weight 1 gives each of the four options an equal quarter of the row.
        listOf(
            QstqWeatherBean(R.mipmap.ic_sunny, "晴天"),
            QstqWeatherBean(R.mipmap.ic_cloudy, "多云"),
            QstqWeatherBean(R.mipmap.ic_rain, "下雨"),
            QstqWeatherBean(R.mipmap.ic_snow, "下雪")
        ).forEach { bean ->
            box.addView(TextView(context).apply {
                text = bean.name
                gravity = Gravity.CENTER
                // The icon goes in the top slot, above the name.
                setCompoundDrawablesWithIntrinsicBounds(0, bean.iconId, 0, 0)
                setOnClickListener {
                    dismiss()
                    // The listener receives the same bean instance that built this view.
                    listener?.select(bean)
                }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setOnSelectClickListence(listener: OnSelectClickListence) {
        this.listener = listener
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun setWidthScale(): Float = 0.9f

    interface OnSelectClickListence {
        fun select(bean: QstqWeatherBean)
    }
}
