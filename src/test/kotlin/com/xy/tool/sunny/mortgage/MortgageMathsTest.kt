/*
 * Builds repayment schedules with DuoDMortgage and checks month counts, payments, interest and
 * balances for both repayment methods and for a loan with a business part and a fund part. Amounts
 * go in as ten-thousands of yuan and are compared as yuan strings with two decimals.
 */
package com.xy.tool.sunny.mortgage

import com.xy.tool.sunny.bean.DuoDMortgage
import org.junit.Assert.assertEquals
import org.junit.Test

/** The repayment maths in the mortgage beans (amounts in 10 000, shown in yuan to the cent). */
class MortgageMathsTest {

    /**
     * Scales ten-thousands to yuan before rounding, so 0.530727 becomes "5307.27". Comparing
     * formatted strings checks to the cent instead of relying on floating-point equality.
     */
    private fun yuan(tenThousands: Double) = String.format("%.2f", tenThousands * 10000)

    @Test
    fun equalInstalmentPaysTheStandardMonthlyAmount() {
        // Here 1 000 000 yuan is borrowed at 4.9%, a monthly rate of 0.049/12 ≈ 0.0040833. The
        // first month's interest is 1 000 000 × 0.0040833 = 4083.33, and the annuity over 360
        // months is 5307.27 every month.
        val months = DuoDMortgage("等额本息", businessAmount = "100", businessRate = "4.9", businessYear = "30").schedule()
        assertEquals(360, months.size)
        assertEquals(setOf("5307.27"), months.map { yuan(it.monthlyPayment) }.toSet())
        assertEquals("4083.33", yuan(months[0].interest))
        assertEquals("0.00", yuan(months.last().remainingLoan))
    }

    @Test
    fun equalPrincipalFallsFromFirstToLastMonth() {
        // The term goes in businessYear here too, with only the fund part set. Principal is 1 000
        // 000 / 360 = 2777.78 a month. The first month adds 4083.33 of interest, giving 6861.11.
        // The last month adds only 11.34, the interest on the final 2777.78, giving 2789.12.
        val months = DuoDMortgage("等额本金", providentAmount = "100", providentRate = "4.9", businessYear = "30").schedule()
        assertEquals("6861.11", yuan(months[0].monthlyPayment))
        assertEquals("2789.12", yuan(months.last().monthlyPayment))
        assertEquals("2777.78", yuan(months.last().principal))
    }

    @Test
    fun combinedLoanAddsBothPartsMonthByMonth() {
        val business = DuoDMortgage("等额本息", businessAmount = "60", businessRate = "4.9", businessYear = "20").schedule()
        val fund = DuoDMortgage("等额本息", providentAmount = "40", providentRate = "3.1", businessYear = "20").schedule()
        // The positional arguments follow the order that the two named calls above use. Index 99
        // below is the 100th month.
        val combined = DuoDMortgage("等额本息", "60", "4.9", "40", "3.1", "20").schedule()
        assertEquals(240, combined.size)
        assertEquals(yuan(business[0].monthlyPayment + fund[0].monthlyPayment), yuan(combined[0].monthlyPayment))
        assertEquals(yuan(business[99].remainingLoan + fund[99].remainingLoan), yuan(combined[99].remainingLoan))
    }
}
