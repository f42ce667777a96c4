package com.xy.tool.sunny.ui.translate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Scanning overlay over the photo being translated: a line sweeping down, and a text in the middle. */
class QstqAutoScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val linePaint = Paint().apply {
        color = 0xFF5C7FE0.toInt()
        strokeWidth = 6f
    }
    private var lineY = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(0f, lineY, width.toFloat(), lineY, linePaint)
        // Each frame moves 1/90 of the height, e.g. 10px when the view is 900px tall. Past the
        // bottom it wraps to the top.
        lineY = if (lineY >= height) 0f else lineY + height / 90f
        // Redraws about 60 times a second while shown. Once hidden the loop stops until something
        // invalidates the view again.
        if (isShown) postInvalidateDelayed(16)
    }
}
