package app.ad.preload

import java.math.BigDecimal
import java.math.RoundingMode

object PriceCalculator {
    /**
     * The eCPM divided by [divisor] (e.g. "100" turns cents into yuan), rounded half up to [scale]
     * decimals: calculate("350", "100", 1) is "3.5". A missing eCPM gives "".
     */
    fun calculate(ecpm: String?, divisor: String, scale: Int): String {
        if (ecpm.isNullOrEmpty()) return ""
        // A non-numeric eCPM makes BigDecimal throw NumberFormatException. With half up, "125"
        // gives "1.3" and "124" gives "1.2".
        return BigDecimal(ecpm).divide(BigDecimal(divisor), scale, RoundingMode.HALF_UP).toPlainString()
    }
}
