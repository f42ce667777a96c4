package com.xy.tool.sunny.ui.clean.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * div throws ArithmeticException when v2 is zero. For example, 1 / 3 gives 0.3333333333.
 */
object DSArithUtil {

    /** Exact decimal division, rounded half up to ten places. */
    fun div(v1: Double, v2: Double): Double =
        BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), 10, RoundingMode.HALF_UP).toDouble()
}
