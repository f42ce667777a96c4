/*
 * Reads the loan passed by actionStart and asks it for its monthly schedule, then fills the
 * headline figures from that schedule and hands the months to the list adapter.
 */
package com.xy.tool.sunny.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.StatusBarHelper
import com.xy.tool.sunny.R
import com.xy.tool.sunny.adapter.DuoDMortgageMonthAdapter
import com.xy.tool.sunny.bean.DuoDMortgage
import com.xy.tool.sunny.ui.base.BaseQstqActivity

/** The mortgage result: the totals of the loan entered on the calculator tab and its monthly schedule. */
class DuoDMortgageResultActivity : BaseQstqActivity() {

    companion object {
        /**
         * The loan travels as a Serializable extra under this key, and initData casts it back.
         */
        private const val EXTRA_MORTGAGE = "mortgage"

        fun actionStart(activity: Activity, mortgage: DuoDMortgage) {
            activity.startActivity(Intent(activity, DuoDMortgageResultActivity::class.java).putExtra(EXTRA_MORTGAGE, mortgage))
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_duod_mortgage_result

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<LinearLayout>(R.id.rl_result_top))
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val mortgage = intent.getSerializableExtra(EXTRA_MORTGAGE) as DuoDMortgage
        val months = mortgage.schedule()
        // No commercial part means a provident-fund loan, no provident part means a commercial
        // one, and both parts present means a combined loan.
        val kind = when {
            mortgage.businessAmount == null -> "公积金贷款"
            mortgage.providentAmount == null -> "商业贷款"
            else -> "组合贷款"
        }
        // Total interest is the sum over the schedule's months, in the same unit as totalAmount.
        val interest = months.sumOf { it.interest }
        findViewById<TextView>(R.id.tv_scheme).text = "$kind · ${mortgage.schemeName}"
        // Amounts are in units of ten thousand yuan, so the first payment is scaled to yuan:
        // 0.5123 shows as 5123.00元. The schedule must hold at least one month.
        findViewById<TextView>(R.id.tv_first_month).text = String.format("首月月供 %.2f元", months[0].monthlyPayment * 10000)
        findViewById<TextView>(R.id.tv_totals).text = String.format(
            "贷款总额 %.2f万元  还款月数 %d\n支付利息 %.2f万元  还款总额 %.2f万元",
            mortgage.totalAmount, mortgage.months, interest, mortgage.totalAmount + interest
        )
        findViewById<RecyclerView>(R.id.rv_loan_months).apply {
            layoutManager = LinearLayoutManager(this@DuoDMortgageResultActivity)
            adapter = DuoDMortgageMonthAdapter().apply { setList(months) }
        }
    }
}
