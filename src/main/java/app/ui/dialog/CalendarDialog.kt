/*
 * Shows a centered dialog for picking a date in Gregorian or lunar view and reports the choice
 * through DateSelectListener. The year, month and day fields start from the constructor and hold a
 * 1-based month. The calendar view's change callback rewrites them, and updateDateText then
 * redraws the header. initViews runs in onCreate after setContentView because it binds the
 * lateinit views. The solar and lunar tabs flip isLunar, and the today and done buttons notify the
 * listener before dismissing.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.aqi.view.DateFormatUtils
import app.aqi.view.LunarCalendar
import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.calendarcore.weiget.GregorianLunarCalendarView
import java.util.Calendar

class CalendarDialog
    (
    private val activity: Activity,
    var year: Int,
    var month: Int,
    var day: Int
) : Dialog(activity, R.style.MyDialog2) {

    // Bound in initViews, like the other lateinit views; using any of them before onCreate throws.
    private lateinit var calendarView: GregorianLunarCalendarView
    // Picks both the header format in updateDateText and the calendar the view shows; the dialog
    // starts in solar mode.
    private var isLunar = false
    lateinit var solarTab: TextView
    lateinit var lunarTab: TextView
    lateinit var dateText: TextView

    // Optional; when null, the today and done buttons only dismiss the dialog.
    var dateListener: DateSelectListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_calendar_picker)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val window = this.window
        // Gravity is changed on the window's own attributes object so the dialog sits centered.
        val winParams = window!!.attributes
        winParams.gravity = Gravity.CENTER
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initViews()

    }

    // Solar mode builds text such as 2024年3月5日 [week name周] followed by formatWeekDate's text.
    // Lunar mode keeps the year but replaces the month and day part with the first two entries
    // returned by getLunarText.
    fun updateDateText() {
        if (isLunar) {
            val lunarDate = LunarCalendar.getLunarText(year, month, day)
            dateText.text =
                year.toString() + "年" + lunarDate[0] + lunarDate[1] + " [" + LunarCalendar.getWeekName(
                    year,
                    month,
                    day
                ) + "周]" + DateFormatUtils.formatWeekDate(year, month, day)
        } else {
            dateText.text =
                year.toString() + "年" + month.toString() + "月" + day.toString() + "日 [" + LunarCalendar.getWeekName(
                    year,
                    month,
                    day
                ) + "周]" + DateFormatUtils.formatWeekDate(year, month, day)
        }
    }

    private fun initViews() {
        solarTab = findViewById(R.id.id_solar_tab)
        lunarTab = findViewById(R.id.id_lunar_tab)
        dateText = findViewById(R.id.id_date_text)
        calendarView = findViewById(R.id.gregorian_lunar_calendar_view)

        // Each button gets its own ClickListener, but the class is inner, so they all read and
        // change the same dialog state.
        findViewById<View>(R.id.id_solar_tab).setOnClickListener(ClickListener())
        findViewById<View>(R.id.id_lunar_tab).setOnClickListener(ClickListener())
        findViewById<View>(R.id.id_to_day).setOnClickListener(ClickListener())
        findViewById<View>(R.id.id_done).setOnClickListener(ClickListener())

        /*init Calendar*/
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so month 3 becomes index 2 here while the field keeps 3.
        calendar.set(year, month - 1, day)
        calendarView.setCalendar(calendar)

        /*init Date Text*/
        updateDateText()
        // Keeps the fields in step with the view as the user scrolls; it adds 1 back to the month
        // index, so 11 becomes 12.
        calendarView.setOnDateChangedListener(object :
            GregorianLunarCalendarView.OnDateChangedListener {
            override fun onDateChanged(calendarData: GregorianLunarCalendarView.CalendarData) {
                val calendar: Calendar = calendarData.calendar
                year = calendar[Calendar.YEAR]
                month = calendar[Calendar.MONTH] + 1
                day = calendar[Calendar.DAY_OF_MONTH]
                updateDateText()
            }

        })

        // Content is loaded into fl_container only when both YSky checks return true; otherwise
        // the container is left untouched.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            val xBean = YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            LuckSource.Builder(activity, xBean)
                .setViewGroup(findViewById<ViewGroup>(R.id.fl_container))
                .setPreload(true)
                .setType(1)
                .builder()
                .load()
        }
    }

    private inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // Acts only when the mode actually changes, so tapping the tab already selected
                // does nothing. The header text is redrawn before the view switches calendars.
                R.id.id_solar_tab -> if (isLunar) {
                    isLunar = false
                    solarTab.setTextColor(Color.parseColor("#FFFFFF"))
                    solarTab.setBackgroundResource(R.drawable.background_tab_solar_selected)
                    lunarTab.setTextColor(Color.parseColor("#BE4943"))
                    lunarTab.setBackgroundResource(R.drawable.background_tab_lunar_unselected)
                    updateDateText()
                    calendarView.showSolarCalendar()
                }

                R.id.id_lunar_tab -> if (!isLunar) {
                    isLunar = true
                    solarTab.setTextColor(Color.parseColor("#BE4943"))
                    solarTab.setBackgroundResource(R.drawable.background_tab_solar_unselected)
                    lunarTab.setTextColor(Color.parseColor("#FFFFFF"))
                    lunarTab.setBackgroundResource(R.drawable.background_tab_lunar_selected)
                    updateDateText()
                    calendarView.showLunarCalendar()
                }

                // Passes no date; the listener decides what today means, and the dialog closes
                // afterwards.
                R.id.id_to_day -> {
                    dateListener?.toDay()
                    dismiss()
                }

                // Reads the date from the view rather than the fields and converts the month to
                // 1-based before calling toDate.
                R.id.id_done -> {
                    val data: GregorianLunarCalendarView.CalendarData =
                        calendarView.getCalendarData()
                    val calendar: Calendar = data.calendar
                    dateListener?.toDate(
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH] + 1,
                        calendar[Calendar.DAY_OF_MONTH]
                    )
                    dismiss()

                }

                else -> {}
            }
        }

    }

    interface DateSelectListener {
        fun toDay()
        fun toDate(year: Int, month: Int, day: Int)
    }
}
