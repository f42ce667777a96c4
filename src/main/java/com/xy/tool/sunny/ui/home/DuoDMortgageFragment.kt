/*
 * Mortgage calculator screen with three swipeable pages: business loan, provident fund loan and
 * combined loan. Each page is inflated once, held in mViews and shown in a ViewPager by a
 * PagerAdapter. The top radio group and the pager drive each other: checking a button moves the
 * pager and restyles the tabs, and a swipe restyles and checks the matching button, so tab index,
 * page index and mViews index must all agree as 0, 1 and 2. Each page's start button checks its
 * own EditTexts in a fixed order (empty, then number format, then range), shows a toast and stops
 * at the first failure. Otherwise it packs the text into a DuoDMortgage with that page's repayment
 * scheme and opens the result screen. Native ads are loaded into the current page's FrameLayout on
 * every tab change, and once on resume while the isFirstMortgage flag is set.
 */
package com.xy.tool.sunny.ui.home

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.common.loadInterAd
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.NumberChecker
import app.aqi.view.KeyValueStore
import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.DuoDMortgage
import com.xy.tool.sunny.ui.base.BaseQstqFragment
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Description:
 * 房贷计算
 */
class DuoDMortgageFragment : BaseQstqFragment() {
    override fun setLayoutResId(): Int = R.layout.fragment_duod_mortgage
    /**
     * Bottom indicator shown under the chosen tab. Its bounds are set in initView because
     * setCompoundDrawables draws a drawable with whatever bounds it already has, and a fresh
     * drawable's bounds are empty.
     */
    private var drawable: Drawable? = null
    /**
     * Ad containers inside the business, provident and combined pages. loadNative picks one by the
     * pager's current item.
     */
    private var fl1: FrameLayout? = null
    private var fl2: FrameLayout? = null
    private var fl3: FrameLayout? = null
    /**
     * Pages in pager order: business, provident, combined. Their indices must match
     * mortgage_radio_one, two and three and the when branches in onPageSelected and loadNative.
     */
    private val mViews = ArrayList<View>()
    private var mAdapter: PagerAdapter? = null
    /**
     * Repayment scheme per page, read when that page's start button is clicked. Each starts as
     * equal instalment (等额本息) and changes to equal principal (等额本金) only through the rb_way group
     * on its own page.
     */
    private var way1: String = "等额本息"
    private var way2: String = "等额本息"
    private var way3: String = "等额本息"

    /**
     * Builds the whole screen in one pass: tab indicator, tab listener, the three pages with their
     * scheme groups and start buttons, then the adapter and the page listener that ties swipes
     * back to the tabs.
     */
    override fun initView() {
        // The top area is pushed below the status bar, which shows dark icons over it.
        StatusBarHelper.attach(requireActivity(), requireView().findViewById<LinearLayout>(R.id.rl_mortgage_top))
        StatusBarHelper.setStatusBarDarkMode(requireActivity(), true)
        // Set to true here so that the next onResume loads one native ad and clears the flag;
        // later resumes skip that load until initView sets it again.
        KeyValueStore.putBoolean("isFirstMortgage", true)
        drawable = resources.getDrawable(R.drawable.duod_mortgage_tab_indicator, null)
        // Without these bounds the indicator passed to setCompoundDrawables in the update methods
        // would be drawn with zero size.
        drawable?.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)

        val mortgageRadioGroup = requireView().findViewById<RadioGroup>(R.id.mortgage_radio_group)
        // Runs when the user picks a tab, and also when an update method sets isChecked after a
        // swipe. Each branch shows an interstitial through loadInterAd with an empty callback,
        // moves the pager, restyles the tabs and loads an ad. The pager is moved before loadNative
        // because loadNative reads currentItem to choose the container.
        mortgageRadioGroup.onCheckedChange { _, id ->
            requireActivity().loadInterAd { }
            when (id) {
                R.id.mortgage_radio_one -> {
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                    updateMortgageRadioOne()
                    loadNative()
                }

                R.id.mortgage_radio_two -> {
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                    updateMortgageRadioTwo()
                    loadNative()
                }

                R.id.mortgage_radio_three -> {
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 2
                    updateMortgageRadioThree()
                    loadNative()
                }
            }
        }
        val inflater = LayoutInflater.from(requireContext())
        // Pages are inflated without a parent and are attached to the pager in instantiateItem.
        // All three pages use the same rb_way id, so those lookups go through the page view rather
        // than requireView().
        val tab01: View = inflater.inflate(R.layout.duod_mortgage_page_business, null)
        val tab02: View = inflater.inflate(R.layout.duod_mortgage_page_provident, null)
        val tab03: View = inflater.inflate(R.layout.duod_mortgage_page_combined, null)
        // Each page updates only its own scheme field. A checked id other than the two known
        // buttons leaves the field unchanged.
        tab01.findViewById<RadioGroup>(R.id.rb_way)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_way_equal_instalment -> way1 = "等额本息"
                    R.id.rb_way_equal_principal -> way1 = "等额本金"
                }
            }
        tab02.findViewById<RadioGroup>(R.id.rb_way)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_way_equal_instalment -> way2 = "等额本息"
                    R.id.rb_way_equal_principal -> way2 = "等额本金"
                }
            }
        tab03.findViewById<RadioGroup>(R.id.rb_way)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_way_equal_instalment -> way3 = "等额本息"
                    R.id.rb_way_equal_principal -> way3 = "等额本金"
                }
            }
        // An ad can go into a page only after these assignments; loadNative loads nothing while
        // the chosen container is null.
        fl1 = tab01.findViewById(R.id.fl_mortgage_ad_1)
        fl2 = tab02.findViewById(R.id.fl_mortgage_ad_2)
        fl3 = tab03.findViewById(R.id.fl_mortgage_ad_3)
        // Business loan. Checks run from emptiness, to NumberChecker format, to range, and the
        // first failure shows a toast and returns without opening the result screen.
        ClickBinder.bindClick(tab01.findViewById<Button>(R.id.bt_start_1),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    if (tab01.findViewById<EditText>(R.id.et_mor_amount).text.toString()
                            .isEmpty()
                    ) {
                        Toast.makeText(requireContext(), "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tab01.findViewById<EditText>(R.id.et_mor_rate).text.toString()
                            .isEmpty()
                    ) {
                        Toast.makeText(requireContext(), "请输入利率！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val year =
                        tab01.findViewById<EditText>(R.id.et_mor_time).text.toString()
                    // The literal "0" is treated the same as an empty term and gets the same
                    // prompt.
                    if (year.isEmpty() || year == "0") {
                        Toast.makeText(requireContext(), "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!NumberChecker.isNumeric(
                            tab01.findViewById<EditText>(R.id.et_mor_amount).text.toString()
                        ) || !NumberChecker.isNumeric(
                            tab01.findViewById<EditText>(R.id.et_mor_rate).text.toString()
                        ) || !NumberChecker.isInteger(
                            tab01.findViewById<EditText>(R.id.et_mor_time).text.toString()
                        )
                    ) {
                        Toast.makeText(requireContext(), "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val loanAmount =
                        tab01.findViewById<EditText>(R.id.et_mor_amount).text.toString()
                    // Amounts are entered in units of ten thousand yuan (w), so the accepted range
                    // is 1 to 9999. For example, 0.5 and 10000 are refused, while 1 and 9999 pass.
                    if (loanAmount.toDouble() > 9999) {
                        Toast.makeText(requireContext(), "贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (loanAmount.toDouble() < 1) {
                        Toast.makeText(requireContext(), "贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // year is parsed with toInt; the term passed isInteger above, so a decimal
                    // term was already refused with a toast.
                    if (year.toInt() > 30) {
                        Toast.makeText(requireContext(), "贷款期限最高为30年！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Only the business fields and the term are passed. The provident amount and
                    // rate are not given to the constructor on this page.
                    val mortgage = DuoDMortgage(
                        schemeName = way1,
                        businessAmount = loanAmount,
                        businessRate = tab01.findViewById<EditText>(R.id.et_mor_rate).text.toString(),
                        businessYear = year
                    )
                    toActivityResult(mortgage)
                }
            })
        // Provident fund loan. The check order is the same as on the business page, but with this
        // page's own field ids and an upper amount limit of 100.
        ClickBinder.bindClick(tab02.findViewById<Button>(R.id.bt_start_2),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    if (tab02.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                            .isEmpty()
                    ) {
                        Toast.makeText(requireContext(), "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tab02.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString()
                            .isEmpty()
                    ) {
                        Toast.makeText(requireContext(), "请输入利率！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val year =
                        tab02.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                    if (year.isEmpty() || year == "0") {
                        Toast.makeText(requireContext(), "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!NumberChecker.isNumeric(
                            tab02.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                        ) || !NumberChecker.isNumeric(
                            tab02.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString()
                        ) || !NumberChecker.isInteger(
                            tab02.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                        )
                    ) {
                        Toast.makeText(requireContext(), "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val loanAmount =
                        tab02.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                    // Example: 150 is refused here and 100 passes; anything below 1 is refused by
                    // the next check.
                    if (loanAmount.toDouble() > 100) {
                        Toast.makeText(requireContext(), "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (loanAmount.toDouble() < 1) {
                        Toast.makeText(requireContext(), "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    // The term is read again from the field instead of reusing year; both hold the
                    // same text. For example, 31 is refused and 30 passes.
                    if (tab02.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                            .toInt() > 30
                    ) {
                        Toast.makeText(requireContext(), "贷款期限最高为30年！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The term goes into businessYear on this page as well, so on all three pages
                    // the result screen receives the term in that one field.
                    val mortgage = DuoDMortgage(
                        schemeName = way2,
                        providentAmount = tab02.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString(),
                        providentRate = tab02.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString(),
                        businessYear = tab02.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                    )
                    toActivityResult(mortgage)
                }
            })
        // Combined loan. Both parts must be present and numeric. Then the business amount is held
        // to 1 to 9999, the provident amount to 1 to 100, and the shared term to at most 30.
        ClickBinder.bindClick(tab03.findViewById<Button>(R.id.bt_start_3),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    if (tab03.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                            .isEmpty()
                    ) {
                        Toast.makeText(requireContext(), "请输入商业贷款金额！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tab03.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString()
                            .isEmpty()
                    ) {
                        Toast.makeText(requireContext(), "请输入商业贷款利率！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tab03.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                            .isEmpty()
                    ) {
                        Toast.makeText(requireContext(), "请输入公积金贷款金额！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tab03.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString()
                            .isEmpty()
                    ) {
                        Toast.makeText(requireContext(), "请输入公积金贷款利率！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val year =
                        tab03.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                    if (year.isEmpty() || year == "0") {
                        Toast.makeText(requireContext(), "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // All five inputs are tested in one condition, so the toast does not say which
                    // one failed.
                    if (!NumberChecker.isNumeric(
                            tab03.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                        ) || !NumberChecker.isNumeric(
                            tab03.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString()
                        ) || !NumberChecker.isNumeric(
                            tab03.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                        ) || !NumberChecker.isNumeric(
                            tab03.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString()
                        ) || !NumberChecker.isInteger(
                            tab03.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                        )
                    ) {
                        Toast.makeText(requireContext(), "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The business part has the same 1 to 9999 limits as the business page.
                    val loanAmount =
                        tab03.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                    if (loanAmount.toDouble() > 9999) {
                        Toast.makeText(requireContext(), "商业贷款金额最高为9999w元！", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (loanAmount.toDouble() < 1) {
                        Toast.makeText(requireContext(), "商业贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Example: a business amount of 200 with a provident amount of 120 passes the
                    // business range but stops here.
                    if (tab03.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                            .toDouble() > 100
                    ) {
                        Toast.makeText(requireContext(), "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (tab03.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                            .toDouble() < 1
                    ) {
                        Toast.makeText(requireContext(), "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (tab03.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                            .toInt() > 30
                    ) {
                        Toast.makeText(requireContext(), "贷款期限最多30年！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Carries both amounts and both rates with way3 and the single shared term.
                    val mortgage = DuoDMortgage(
                        schemeName = way3,
                        businessAmount = loanAmount,
                        businessRate = tab03.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString(),
                        providentAmount = tab03.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString(),
                        providentRate = tab03.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString(),
                        businessYear = tab03.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                    )
                    toActivityResult(mortgage)
                }
            })

        // The order of adding fixes the page indices 0, 1 and 2 that the radio buttons,
        // onPageSelected and loadNative rely on.
        mViews.add(tab01)
        mViews.add(tab02)
        mViews.add(tab03)

        // Pages are never re-inflated. destroyItem only detaches the view and instantiateItem
        // re-adds the same object from mViews, so typed input survives swiping away and back.
        mAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return mViews.size
            }

            // instantiateItem returns the page view itself as its key, so comparing the view with
            // the key is enough.
            override fun isViewFromObject(view: View, key: Any): Boolean {
                return view == key
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(mViews[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = mViews[position]
                container.addView(view)
                return view
            }
        }
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
        // setOnPageChangeListener replaces any earlier page listener rather than adding another
        // one.
        requireView().findViewById<ViewPager>(R.id.viewPager)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Keeps the top radio buttons in step with swipes; the update methods set
                // isChecked, which also fires the radio group listener set above.
                override fun onPageSelected(p0: Int) {
                    when (requireView().findViewById<ViewPager>(R.id.viewPager).currentItem) {
                        0 -> {
                            updateMortgageRadioOne()
                        }

                        1 -> {
                            updateMortgageRadioTwo()
                        }

                        2 -> {
                            updateMortgageRadioThree()
                        }
                    }
                }

                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
                override fun onPageScrollStateChanged(p0: Int) {}
            })
    }

    override fun initData() {
        // Selects the business page, index 0 in mViews.
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
    }

    /**
     * 开始信息页面
     */
    private fun toActivityResult(mortgage: DuoDMortgage) {
        // The result screen is opened through loadInterAd with the filled DuoDMortgage.
        requireActivity().loadInterAd {
            DuoDMortgageResultActivity.actionStart(requireActivity(), mortgage)
        }
    }

    /**
     * 设置商业贷款选中状态
     */
    private fun updateMortgageRadioOne() {
        // Marks tab one as selected and checked, then gives it the selected color, bold text and
        // the bottom indicator. The other two tabs get the normal color, normal weight and no
        // drawable. Setting isChecked on a button that is not yet checked fires the radio group
        // listener.
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one).isSelected = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one).isChecked = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTextColor(requireActivity().getColor(R.color.duod_tab_selected))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTextColor(requireActivity().getColor(R.color.duod_tab_normal))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTextColor(requireActivity().getColor(R.color.duod_tab_normal))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setCompoundDrawables(null, null, null, null)
    }

    /**
     * 设置公积金贷款选中状态
     */
    private fun updateMortgageRadioTwo() {
        // Same steps as updateMortgageRadioOne, with tab two as the chosen tab.
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two).isSelected = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two).isChecked = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTextColor(requireActivity().getColor(R.color.duod_tab_normal))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTextColor(requireActivity().getColor(R.color.duod_tab_selected))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTextColor(requireActivity().getColor(R.color.duod_tab_normal))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setCompoundDrawables(null, null, null, null)
    }

    /**
     * 设置组合贷款选中状态
     */
    private fun updateMortgageRadioThree() {
        // Same steps as updateMortgageRadioOne, with tab three as the chosen tab.
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three).isSelected = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three).isChecked = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTextColor(requireActivity().getColor(R.color.duod_tab_normal))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTextColor(requireActivity().getColor(R.color.duod_tab_normal))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTextColor(requireActivity().getColor(R.color.duod_tab_selected))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setCompoundDrawables(null, null, null, drawable)
    }

    override fun onResume() {
        super.onResume()
        // An ad loads here only when both YSky checks pass and the flag set in initView is still
        // true. The flag is cleared before loading, so a second resume does not load again.
        if (YSky.getYIsShow() && YSky.isYTagApp() && KeyValueStore.getBoolean("isFirstMortgage")) {
            KeyValueStore.putBoolean("isFirstMortgage", false)
            loadNative()
        }
    }

    /**
     * 加载广告
     */
    private fun loadNative() {
        // Stays null when currentItem is outside 0 to 2 or the matching container has not been
        // assigned; in that case nothing is loaded.
        var nativeContainer: FrameLayout? = null
        when (requireView().findViewById<ViewPager>(R.id.viewPager).currentItem) {
            0 -> {
                if (fl1 != null) {
                    nativeContainer = fl1
                }
            }

            1 -> {
                if (fl2 != null) {
                    nativeContainer = fl2
                }
            }

            2 -> {
                if (fl3 != null) {
                    nativeContainer = fl3
                }
            }
        }
        if (nativeContainer != null) {
            // The placement comes from passing YSky.XT_NATIVE through YSky.decode and then
            // findXBeanByPositionId. The loader gets the current page's container with preloading
            // turned on, and is then built and told to load.
            LuckSource.Builder(
                requireActivity(),
                YSky.findXBeanByPositionId(
                    YSky.decode(
                        YSky.XT_NATIVE
                    )
                )
            ).setViewGroup(nativeContainer).setPreload(true).builder().load()
        }
    }
}
