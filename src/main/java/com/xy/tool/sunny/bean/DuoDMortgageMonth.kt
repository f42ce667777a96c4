package com.xy.tool.sunny.bean

/** One installment of a repayment schedule, amounts in 10 000. */
class DuoDMortgageMonth(val monthlyPayment: Double, val principal: Double, val interest: Double, val remainingLoan: Double) {

    /** The same month of two loans paid together (a combined loan). */
    operator fun plus(other: DuoDMortgageMonth) = DuoDMortgageMonth(
        monthlyPayment + other.monthlyPayment, principal + other.principal,
        interest + other.interest, remainingLoan + other.remainingLoan
    )
}
