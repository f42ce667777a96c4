/*
 * Fills one repayment schedule row per mortgage month item; the period label comes from the row's
 * adapter position, not from the item.
 */
package com.xy.tool.sunny.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.DuoDMortgageMonth

class DuoDMortgageMonthAdapter : BaseQuickAdapter<DuoDMortgageMonth, BaseViewHolder>(R.layout.duod_item_loan_month) {
    override fun convert(holder: BaseViewHolder, item: DuoDMortgageMonth) {
        holder.setText(R.id.tv_loan_month, "第${holder.adapterPosition+1}期")
        // Each amount is multiplied by 10000 and shown with two decimals, so 0.35 becomes 3500.00.
        holder.setText(R.id.tv_month_repay, String.format("%.2f", item.monthlyPayment*10000))
        holder.setText(R.id.tv_bj, String.format("%.2f", item.principal*10000))
        holder.setText(R.id.tv_lx_month, String.format("%.2f", item.interest*10000))
        holder.setText(R.id.tv_sy_bj, String.format("%.2f", item.remainingLoan*10000))
    }

}
