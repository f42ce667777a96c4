package com.xy.tool.sunny.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An input field whose cursor always stays after the last character.
 */
class LastInputEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val end = length()
        // Resets only when the cursor is off the end, so the callback from setSelection ends the
        // loop.
        if (selStart != end || selEnd != end) {
            setSelection(end)
        }
    }
}
