package com.xy.tool.sunny.ui.clean.utils

import java.math.BigDecimal
import java.math.RoundingMode

object DataCleanManager {

    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    fun getFormatSize(size: Long): String = getFormatSize(size.toDouble())

    /** A size in bytes in the largest unit under 1024, two decimals: 1536 gives "1.50KB". */
    fun getFormatSize(size: Double): String {
        var value = size
        var unit = 0
        // The loop stops at TB, so 2048 TB prints "2048.00TB". Negative sizes never enter the loop
        // and stay in B.
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        // A NaN or infinite size makes BigDecimal throw NumberFormatException.
        return BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + UNITS[unit]
    }

    /** A size in bytes as the number of MB alone, two decimals. */
    fun getFormatSizeNo(size: Double): String =
        BigDecimal(size / 1024 / 1024).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
