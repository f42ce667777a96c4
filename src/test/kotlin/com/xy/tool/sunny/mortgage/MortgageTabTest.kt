/*
 * Drives DuoDMortgageFragment, hosted in a bare activity, the way a user would: text goes into a
 * page's fields, a start button is tapped, and the recorded intent is built into a
 * DuoDMortgageResultActivity whose labels and schedule list are read. Robolectric records started
 * intents instead of launching them, so each screen after the tab is built by the test itself.
 * Refused input is checked through toasts and through no intent having been recorded.
 */
package com.xy.tool.sunny.mortgage

import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.home.DuoDMortgageFragment
import com.xy.tool.sunny.ui.home.DuoDMortgageResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The calculator tab as a user meets it: fill a page, tap start, read the result screen. */
class MortgageTabTest : AppTest() {

    /**
     * commitNow attaches the fragment synchronously. Idling the main looper then runs whatever the
     * fragment posted while creating its views, so its pages are ready for findViewById.
     */
    private fun openTab(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DuoDMortgageFragment()).commitNow()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * Sets each (view id, text) pair on the EditText with that id through the activity. The fields
     * of the first two pages are filled this way in this class without switching pages first.
     */
    private fun AppCompatActivity.fill(vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    @Test
    fun startOpensTheResultWithTheSchedule() {
        val tab = openTab()
        tab.fill(R.id.et_mor_amount to "100", R.id.et_mor_rate to "4.9", R.id.et_mor_time to "30")
        tab.findViewById<Button>(R.id.bt_start_1).performClick()
        ShadowLooper.idleMainLooper()

        // nextStartedActivity also takes the intent out of the shadow's queue, so later calls see
        // only intents started after this one.
        val started = shadowOf(tab).nextStartedActivity
        assertEquals(DuoDMortgageResultActivity::class.java.name, started.component!!.className)
        val result = Robolectric.buildActivity(DuoDMortgageResultActivity::class.java, started).setup().get()
        assertEquals("商业贷款 · 等额本息", result.findViewById<TextView>(R.id.tv_scheme).text.toString())
        // This is the same case as 1 000 000 yuan at 4.9% over 30 years in MortgageMathsTest, and
        // it gives the same first-month amount.
        assertEquals("首月月供 5307.27元", result.findViewById<TextView>(R.id.tv_first_month).text.toString())
        val list = result.findViewById<RecyclerView>(R.id.rv_loan_months)
        assertEquals(360, list.adapter!!.itemCount)
        // The !! fails the test if row 0 has not been bound by the time setup has returned.
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("第1期", first.findViewById<TextView>(R.id.tv_loan_month).text.toString())
        assertEquals("5307.27", first.findViewById<TextView>(R.id.tv_month_repay).text.toString())

        // The combined page with equal principal: the method chosen on that page reaches the result.
        tab.findViewById<RadioButton>(R.id.mortgage_radio_three).performClick()
        ShadowLooper.idleMainLooper()
        tab.fill(R.id.et_mor_bus_amount to "60", R.id.et_mor_bus_rate to "4.9", R.id.et_mor_fund_amount to "40",
            R.id.et_mor_fund_rate to "3.1", R.id.et_mor_com_time to "20")
        // Looking the radio up under the start button's parent limits the search to the combined
        // page, so a view with the same id on another page cannot be the one clicked.
        val combinedPage = tab.findViewById<Button>(R.id.bt_start_3).parent as android.view.View
        combinedPage.findViewById<RadioButton>(R.id.rb_way_equal_principal).performClick()
        tab.findViewById<Button>(R.id.bt_start_3).performClick()
        ShadowLooper.idleMainLooper()
        val combined = Robolectric.buildActivity(DuoDMortgageResultActivity::class.java, shadowOf(tab).nextStartedActivity).setup().get()
        assertEquals("组合贷款 · 等额本金", combined.findViewById<TextView>(R.id.tv_scheme).text.toString())
        // 600000/240 + 600000*4.9%/12 + 400000/240 + 400000*3.1%/12
        assertEquals("首月月供 7650.00元", combined.findViewById<TextView>(R.id.tv_first_month).text.toString())
    }

    @Test
    fun withAdsOffTheCombinedTopTabShowsNoAd() {
        val tab = openTab()
        // mortgage_radio_three switches to the combined page. Idling lets anything that switch
        // posts run before the content view's children are counted.
        tab.findViewById<RadioButton>(R.id.mortgage_radio_three).performClick()
        ShadowLooper.idleMainLooper()
        // Only the tab itself: no full-screen ad view over it.
        assertEquals(1, tab.findViewById<ViewGroup>(android.R.id.content).childCount)
    }

    @Test
    fun outOfRangeAmountsAreRefused() {
        val tab = openTab()
        // Amounts are entered in ten-thousands of yuan, so "10000" is one more than the 9999 the
        // toast names. The toast is raised during the click itself, because it is read without any
        // idling.
        tab.fill(R.id.et_mor_amount to "10000", R.id.et_mor_rate to "4.9", R.id.et_mor_time to "30")
        tab.findViewById<Button>(R.id.bt_start_1).performClick()
        assertEquals("贷款金额最高为9999w元！", ShadowToast.getTextOfLatestToast())

        // Page one still holds its refused values. Filling page two and tapping its own start
        // button checks the fund limit of 100 on its own, and "101" is just over it.
        tab.fill(R.id.et_mor_provident_fund_amount to "101", R.id.et_mor_provident_fund_rate to "3.1",
            R.id.et_mor_provident_fund_time to "30")
        tab.findViewById<Button>(R.id.bt_start_2).performClick()
        assertEquals("公积金贷款金额最高为100w元！", ShadowToast.getTextOfLatestToast())
        // Nothing has taken an intent from the queue in this test, so null means neither refused
        // click started a screen.
        assertNull(shadowOf(tab).nextStartedActivity)
    }

    @Test
    fun aDecimalTermIsRefusedOnEachPage() {
        val tab = openTab()
        // The same decimal term, 2.5, goes onto all three pages. Each start click must refuse it
        // with its own toast, and shownToastCount counts every toast of the test, which must come
        // to exactly three.
        tab.fill(R.id.et_mor_amount to "100", R.id.et_mor_rate to "4.9", R.id.et_mor_time to "2.5",
            R.id.et_mor_provident_fund_amount to "50", R.id.et_mor_provident_fund_rate to "3.1",
            R.id.et_mor_provident_fund_time to "2.5")
        tab.findViewById<Button>(R.id.bt_start_1).performClick()
        tab.findViewById<Button>(R.id.bt_start_2).performClick()
        tab.findViewById<RadioButton>(R.id.mortgage_radio_three).performClick()
        ShadowLooper.idleMainLooper()
        tab.fill(R.id.et_mor_bus_amount to "60", R.id.et_mor_bus_rate to "4.9", R.id.et_mor_fund_amount to "40",
            R.id.et_mor_fund_rate to "3.1", R.id.et_mor_com_time to "2.5")
        tab.findViewById<Button>(R.id.bt_start_3).performClick()
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals("输入的数字不合法！", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(tab).nextStartedActivity)
    }
}
