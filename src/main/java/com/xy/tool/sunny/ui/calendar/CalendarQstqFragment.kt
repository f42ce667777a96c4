/*
 * Shows a calendar screen: a month grid, a title with the selected year and month, lunar and
 * stem-branch text with the weekday, a button back to today, a star-sign panel and an optional ad
 * slot. initView shows a progress dialog and posts init 200 ms later. init runs once and wires the
 * grid, the today button and the title dialog. Each way of picking a date ends in dealData, which
 * stores mYear/mMonth/mDay and redraws the labels from them. isClickOrDialog is shared by the
 * title click, the pager listener and onDismiss, and request code 999 links the star settings
 * screen back to loadStar.
 */
package com.xy.tool.sunny.ui.calendar

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.aqi.view.LunarCalendar
import app.ui.dialog.CalendarDialog
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.DateFormatUtils
import app.aqi.view.KeyValueStore
import app.aqi.view.LogUtils
import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.calendarcore.weiget.CalendarUtil
import com.xy.tool.sunny.calendarcore.weiget.CalendarView
import com.xy.tool.sunny.ui.base.BaseQstqFragment

/**
 * 日历
 **/
class CalendarQstqFragment : BaseQstqFragment(), DialogInterface.OnDismissListener {
    /**
     * A new dialog is built on each title click; only the latest one is kept here.
     */
    private var qstqCalendarSelectDialog: CalendarDialog? = null
    /**
     * mYear, mMonth and mDay hold the selected date. getLunarDate reads them, and showDialog uses
     * them to seed the dialog.
     */
    private var mYear = 0
    private var mMonth = 0
    private var mDay = 0
    /**
     * Because this starts at -1, the first page change reported at position 0 or above counts as a
     * forward swipe.
     */
    private var currentPosition = -1
    /**
     * Today's date as year, month and day at indices 0, 1 and 2. It is compared against the
     * selection to decide when to jump to today and when to hide the today button.
     */
    private var cDate: IntArray? = CalendarUtil.getCurrentDate()
    private var isClickOrDialog = false
    private var isInit: Boolean = false

    override fun setLayoutResId(): Int = R.layout.fragment_calendar

    /**
     * The progress dialog opened here is dismissed at the end of init.
     */
    override fun initView() {
        StatusBarHelper.attach(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_calendar_top))
        showProgressDialog(R.string.request_please_wait)
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                init()
            }
        }, 200)
    }

    override fun initData() {
        LogUtils.log("calendar initData")
    }

    /**
     * A no-argument Handler posts to the looper of the thread that creates the fragment;
     * onDestroyView clears its pending callbacks.
     */
    var mHandler: Handler = Handler()

    /**
     * Both the delayed post and onHiddenChanged call this, so the isInit flag keeps listeners and
     * the ad from being set up twice.
     */
    private fun init() {
        if (isInit) {
            return
        }
        isInit = true

        // The start month ("year.month") and the single selected day ("year.month.day") are set
        // before the view's init call.
        requireView().findViewById<CalendarView>(R.id.calendarView).setInitDate("${cDate!![0]}.${cDate!![1]}")
        requireView().findViewById<CalendarView>(R.id.calendarView).setSingleDate("${cDate!![0]}.${cDate!![1]}.${cDate!![2]}")
        requireView().findViewById<CalendarView>(R.id.calendarView).init() // 日历初始化

        // 日历滑动
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnPagerChangeListener { position, ymd ->
            Log.e("position", "$position")
            // This is true while the date dialog is open, so page changes caused by
            // toSpecifyDate/today calls from the dialog are not turned into a second date jump,
            // though the page they land on is kept for the next comparison. onDismiss clears it.
            if (isClickOrDialog) { // 不处理点击事件
                currentPosition = position
                return@setOnPagerChangeListener
            }
            // The pager position is compared with the last one seen to tell a backward swipe from
            // a forward one.
            if (position < currentPosition) {//左滑显示上个月最后一天
                setDateDefault(ymd[0], ymd[1], "past")
            } else if (position > currentPosition) {//右滑显示下个月第一天
                setDateDefault(ymd[0], ymd[1], "future")
            }
            currentPosition = position
        }
        // 选择日期
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnSingleChooseListener { _, date ->
            requireView().findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(date.solar[0], date.solar[1], date.solar[2])
            dealData(date.solar[0], date.solar[1], date.solar[2])
        }
        // 跳转至今天
        requireView().findViewById<ImageView>(R.id.iv_today).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requireView().findViewById<CalendarView>(R.id.calendarView).today()
                dealData(cDate!![0], cDate!![1], cDate!![2])
            }
        })
        // 弹出日期选择对话框
        requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isClickOrDialog = true
                showDialog()
            }
        })

        // The first draw shows today.
        dealData(cDate!![0], cDate!![1], cDate!![2])

        // The ad loads only while the fragment is attached and both YSky checks pass; its view
        // goes into fl_a_container.
        if (activity != null && YSky.getYIsShow() && YSky.isYTagApp()) {
            LuckSource.Builder(requireActivity(), YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE)))
                    .setViewGroup(requireView().findViewById<FrameLayout>(R.id.fl_a_container))
                    .setPreload(true).builder().load()
        }
        dismissProgressDialog()

        loadStar()
        // The star settings screen opens with request code 999, which onActivityResult checks
        // before reloading the panel.
        ClickBinder.bindClick(requireView().findViewById<TextView>(R.id.tv_star_setting), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                startActivityForResult(Intent(this@CalendarQstqFragment.requireContext(),StarSelectQstqActivity::class.java),999)
            }

        })
    }

    private fun loadStar() {
        //星座
        val starBeans = StarTools.list
        // Stars load only when the list has exactly 12 entries, which keeps the index below
        // (0..11) in range.
        if (starBeans != null && starBeans.size == 12) {
            // The stored value is treated as 1-based. A missing value (0) becomes 3 and then index
            // 2, and a stored 12 becomes index 11.
            var position = KeyValueStore.getInt("star_position")
            if (position == 0) {
                position = 3
            }
            position -= 1
            requireView().findViewById<ImageView>(R.id.star_sign_icon).setImageResource(starBeans[position].iconResId!!)
            requireView().findViewById<TextView>(R.id.star_sign_name).setText(starBeans[position].name!!)
            requireView().findViewById<TextView>(R.id.star_sign_time).setText(starBeans[position].time!!)
            requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).setRating(starBeans[position].sunLevel!!)
            requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).setRating(starBeans[position].moneyLevel!!)
            requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).setRating(starBeans[position].loveLevel!!)
            requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).setRating(starBeans[position].workLevel!!)
            requireView().findViewById<TextView>(R.id.star_sign_content).setText(starBeans[position].content!!)
        }
    }
    /**
     * 根据当前日期是否跟上个月或下个月相同采取相应的跳转策略
     */
    private fun setDateDefault(year: Int, month: Int, action: String) {
        // Landing on the current month selects today. Otherwise, a backward swipe selects the
        // month's last day and a forward swipe selects day 1. For example, going back to a 30-day
        // month selects day 30.
        if (cDate!![0] == year && cDate!![1] == month) {
            requireView().findViewById<CalendarView>(R.id.calendarView).today()
            dealData(cDate!![0], cDate!![1], cDate!![2])
        } else {
            when (action) {
                "past" -> {
                    requireView().findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(year, month, CalendarUtil.getMonthDays(year, month))
                    dealData(year, month, CalendarUtil.getMonthDays(year, month))
                }
                "future" -> {
                    requireView().findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(year, month, 1)
                    dealData(year, month, 1)
                }
            }
        }
    }

    /**
     * 处理日历展示数据
     */
    private fun dealData(year: Int, month: Int, day: Int) {
        mYear = year
        mMonth = month
        mDay = day
        // The today button is hidden only when year, month and day all match today. Any other
        // selection shows it.
        if (cDate!![0] == mYear && cDate!![1] == mMonth && cDate!![2] == mDay) {
            requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
        }

        if (requireView().findViewById<TextView>(R.id.tv_title) == null) {
            return
        }
        // The title shows only the year and month; the day appears in the lunar and weekday lines
        // below.
        requireView().findViewById<TextView>(R.id.tv_title).setText("${mYear}年${mMonth}月")
        getLunarDate()
    }

    /**
     * 获取详细的日期信息
     */
    private fun getLunarDate() {
        // The lunar day label joins the first two strings of getLunarText. The attributes line
        // takes three stem-branch strings for year, month and day, then the formatted weekday.
        val dates: Array<String> = LunarCalendar.getLunarText(mYear, mMonth, mDay)
        if (requireView().findViewById<TextView>(R.id.tv_lunarDay) == null) {
            return
        }
        requireView().findViewById<TextView>(R.id.tv_lunarDay).setText(dates[0] + dates[1])
        val lunar = LunarCalendar.getGanZhiText(mYear, mMonth, mDay)
        requireView().findViewById<TextView>(R.id.tv_attributes).setText("${lunar[0]}年 ${lunar[1]}月 ${lunar[2]}日 ${DateFormatUtils.formatWeekDate(mYear, mMonth, mDay)}")
    }

    private fun showDialog() {
        // The dialog opens on the current selection. Its toDate and toDay callbacks update the
        // grid and the labels the same way a tap or the today button does.
        qstqCalendarSelectDialog = CalendarDialog(activity!!, mYear, mMonth, mDay)
        qstqCalendarSelectDialog?.dateListener = object : CalendarDialog.DateSelectListener {
            override fun toDate(year: Int, month: Int, day: Int) {
                requireView().findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(year, month, day)
                dealData(year, month, day)
            }

            override fun toDay() {
                requireView().findViewById<CalendarView>(R.id.calendarView).today()
                dealData(cDate!![0], cDate!![1], cDate!![2])
            }
        }
        // Dismissing the dialog clears isClickOrDialog, so pager swipes trigger date jumps again.
        qstqCalendarSelectDialog?.setOnDismissListener(this)
        qstqCalendarSelectDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request 999 reloads the star panel, whatever the result code, so a new
        // stored position shows at once.
        if (requestCode==999){
            loadStar()
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        isClickOrDialog = false
    }

    override fun onDestroyView() {
        // A view left before the delayed init() runs drops that callback and its progress dialog.
        mHandler.removeCallbacksAndMessages(null)
        dismissProgressDialog()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.log("CalendarFragment onHiddenChanged $hidden")
        // Showing the fragment again calls init, which does nothing after the first run.
        if (!hidden) {
            init()
        }
    }
}
