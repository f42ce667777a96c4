package com.xy.tool.sunny.bean

/** One installment of a repayment schedule, amounts in 10 000. */
class DuoDMortgageMonth(val monthlyPayment: Double, val principal: Double, val interest: Double, val remainingLoan: Double)
