package com.xy.tool.sunny.bean

import java.io.Serializable

/** A mortgage to compute, as entered on the calculator page (amounts in 10 000, term in years). */
class DuoDMortgage(
    val schemeName: String,
    val businessAmount: String? = null,
    val businessRate: String? = null,
    val providentAmount: String? = null,
    val providentRate: String? = null,
    val businessYear: String,
) : Serializable {

    /** Number of monthly installments; every loan kind passes its term as businessYear. */
    val months: Int get() = businessYear.toInt() * 12

    /** The loan amount, both parts of a combined loan added, in 10 000. */
    val totalAmount: Double get() = (businessAmount?.toDouble() ?: 0.0) + (providentAmount?.toDouble() ?: 0.0)

    /**
     * The repayment schedule, one row per month: the commercial and the provident fund parts,
     * whichever are filled, each at its own annual rate (in percent), added month by month.
     */
    fun schedule(): List<DuoDMortgageMonth> {
        // A part counts only when both its amount and its rate are set; with neither, reduce
        // throws on the empty list.
        val parts = listOfNotNull(part(businessAmount, businessRate), part(providentAmount, providentRate))
        return List(months) { i -> parts.map { it[i] }.reduce(DuoDMortgageMonth::plus) }
    }

    private fun part(amount: String?, rate: String?): List<DuoDMortgageMonth>? {
        if (amount == null || rate == null) return null
        val loan = amount.toDouble()
        // Annual percent to a monthly fraction, e.g. 4.9 → 0.049 / 12 ≈ 0.004083.
        val monthRate = rate.toDouble() / 100 / 12
        val growth = Math.pow(1 + monthRate, months.toDouble())
        // 等额本息 pays the same each month; 等额本金 pays the same principal each month.
        val instalment = if (monthRate == 0.0) loan / months else loan * monthRate * growth / (growth - 1)
        var remaining = loan
        return List(months) {
            val interest = remaining * monthRate
            val principal = if (schemeName == "等额本金") loan / months else instalment - interest
            // Clamped so the balance never goes below 0 through rounding.
            remaining = maxOf(remaining - principal, 0.0)
            DuoDMortgageMonth(principal + interest, principal, interest, remaining)
        }
    }
}
