package app.aqi.view

object NumberChecker {

    /**
     * 判断是否为整数
     *
     * @param str 传入的字符串
     * @return 是整数返回true, 否则返回false
     */
    fun isInteger(str: String): Boolean {
        try {
            // Accepts an optional sign and digits within Int range; "3000000000" and "1.0" both
            // return false.
            Integer.parseInt(str)
            return true
        } catch (e: NumberFormatException) {
            return false
        }

    }

    /**
     * 判断是否为浮点数，包括double和float
     *
     * @param str 传入的字符串
     * @return 是浮点数返回true, 否则返回false
     */
    fun isDecimal(str: String): Boolean {
        try {
            java.lang.Double.parseDouble(str)
            // parseDouble also accepts forms such as "1e5" or "NaN", which are rejected here
            // because they lack a dot.
            return str.contains(".")
        } catch (e: NumberFormatException) {
            return false
        }

    }

    /**
     * 判断是否为数字，包括整数和浮点数
     *
     * @param str 传入的字符串
     * @return 是数字返回true, 否则返回false
     */
    fun isNumeric(str: String): Boolean {
        // Long-range integers such as "3000000000" fail both checks.
        return isInteger(str) || isDecimal(str)
    }
}
