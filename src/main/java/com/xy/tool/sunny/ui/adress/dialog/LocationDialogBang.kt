/*
 * Keeps the state and the place in fields and redraws the label and OK button through showState,
 * whether setState comes before or after the view exists; show always restarts at the locating
 * state.
 */
package com.xy.tool.sunny.ui.adress.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.xy.tool.sunny.R

/** Progress of a location request: locating, then 2 = located (with the place) or 3 = failed. */
class LocationDialogBang : BangBaseDialogFragment() {
    private var state = STATE_LOCATING
    private var address = ""

    override fun getLayoutId() = R.layout.dialog_location_bang

    override fun initWidget() {
        requireView().findViewById<View>(R.id.tv_location_ok).setOnClickListener { dismissAllowingStateLoss() }
        showState()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A dialog that is shown again starts over at locating and drops any earlier result.
        state = STATE_LOCATING
        super.show(manager, tag)
    }

    fun setState(state: Int) = setState(state, address)

    fun setState(state: Int, address: String) {
        this.state = state
        this.address = address
        showState()
    }

    private fun showState() {
        // Before the view exists the state is only stored, and initWidget draws it later.
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_location_state).text = when (state) {
            2 -> "定位成功 $address"
            3 -> "定位失败，请手动选择城市"
            else -> "正在定位…"
        }
        // The OK button stays hidden while locating.
        root.findViewById<View>(R.id.tv_location_ok).visibility = if (state == STATE_LOCATING) View.GONE else View.VISIBLE
    }

    private companion object {
        const val STATE_LOCATING = 1
    }
}
