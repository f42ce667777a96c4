/*
 * Checks the calendar widgets on their own: CalendarUtil's month grid, a CalendarView laid out at
 * 700 by 600 and tapped by coordinates, the GregorianLunarCalendarView wheels switched between
 * solar and lunar, and WeekView drawn onto a recording canvas. Listeners collect their callbacks
 * into lists, and the tests assert on those lists.
 */
package com.xy.tool.sunny.calendar

import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.xy.tool.sunny.calendarcore.weiget.CalendarUtil
import com.xy.tool.sunny.calendarcore.weiget.CalendarView
import com.xy.tool.sunny.calendarcore.weiget.DateBean
import com.xy.tool.sunny.calendarcore.weiget.GregorianLunarCalendarView
import com.xy.tool.sunny.calendarcore.weiget.WeekView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/** The month grid, choosing a day and paging months, and the solar/lunar picker. */
class CalendarWidgetTest : AppTest() {

    @Test
    fun monthGridOfFebruary2024() {
        // With Sunday-first weeks the grid starts on the Sunday before the 1st, holds all 29 days
        // of leap-year February, and then continues into March.
        val dates = CalendarUtil.getMonthDates(2024, 2, Calendar.SUNDAY)
        // 2024-02-01 is a Thursday: four days of January come first.
        assertEquals(listOf(2024, 1, 28), dates[0].solar.toList())
        assertEquals(4, dates.indexOfFirst { it.type == DateBean.TYPE_THIS })
        assertEquals(29, dates.count { it.type == DateBean.TYPE_THIS })
        // Index 33 is the 4 leading days plus 29, which makes it the first cell after February.
        assertEquals(listOf(2024, 3, 1), dates[33].solar.toList())
        assertEquals(28, CalendarUtil.getMonthDays(2023, 2))
    }

    @Test
    fun tapChoosesADayAndPagesReportTheirMonth() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calendarView = CalendarView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(calendarView, ViewGroup.LayoutParams(700, 600)) })
        calendarView.setInitDate("2024.2").setSingleDate("2024.2.10").init()
        val chosen = ArrayList<List<Int>>()
        val pages = ArrayList<List<Int>>()
        calendarView.setOnSingleChooseListener { _, date -> chosen.add(date.solar.toList()) }
        calendarView.setOnPagerChangeListener { _, ym -> pages.add(ym.toList()) }
        ShadowLooper.idleMainLooper()

        // Five rows of 120px; the cell in row 2, column 3 (from 0) is Wednesday 2024-02-14.
        val page = calendarView.adapter.views.get(calendarView.currentItem)
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point make a tap. The page turns it into a chosen day,
        // reports it to the single-choose listener and then holds it for isChosen.
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 350f, 300f, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 350f, 300f, 0))
        assertEquals(listOf(listOf(2024, 2, 14)), chosen)
        assertEquals(true, page.isChosen(intArrayOf(2024, 2, 14)))

        calendarView.nextMonth()
        calendarView.toSpecifyDate(2023, 12, 31)
        // Page changes report year and month only: paging on gives 2024-03, and jumping to a date
        // in another month gives that month, 2023-12.
        assertEquals(listOf(listOf(2024, 3), listOf(2023, 12)), pages)
    }

    @Test
    fun pickerSwitchesToLunarAndReturnsThePickedSolarDate() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = GregorianLunarCalendarView(activity, null)
        val picked = ArrayList<List<Int>>()
        picker.setOnDateChangedListener(object : GregorianLunarCalendarView.OnDateChangedListener {
            override fun onDateChanged(calendarData: GregorianLunarCalendarView.CalendarData) {
                val c = calendarData.calendar
                picked.add(listOf(c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DAY_OF_MONTH]))
            }
        })
        // Calendar months are zero-based, so 3 here is April and the date is 2023-04-05.
        picker.setCalendar(Calendar.getInstance().apply { clear(); set(2023, 3, 5) })
        picker.showLunarCalendar()
        // The month wheel's value indexes displayedValues directly, while the day wheel's value is
        // one above its index.
        assertEquals("闰二月", picker.monthPicker.displayedValues[picker.monthPicker.value])
        assertEquals("十五", picker.dayPicker.displayedValues[picker.dayPicker.value - 1])

        // Lunar 2023 三月初一 is 2023-04-20.
        picker.monthPicker.value = picker.monthPicker.value + 1
        // In 2023 the month after the leap second month is the third, so one step on with day 1
        // gives its first day.
        picker.dayPicker.value = 1
        picker.onPicked(picker.dayPicker)
        assertEquals(listOf(2023, 4, 20), picked.last())

        picker.showSolarCalendar()
        assertEquals(listOf(2023, 4, 20), listOf(picker.yearPicker.value, picker.monthPicker.value, picker.dayPicker.value))
        // The 30th in a 28-day month becomes its last day.
        picker.dayPicker.value = 30
        picker.monthPicker.value = 2
        // The day is set before the month, so picking February must cut day 30 down to the 28 days
        // of 2023.
        picker.onPicked(picker.monthPicker)
        assertEquals(listOf(2023, 2, 28), picked.last())
    }

    @Test
    fun weekHeaderDrawsInTheColourAndSizeTheLayoutSets() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.week_color, "#00FF00").addAttribute(R.attr.week_size, "20").build()
        val drawn = ArrayList<Pair<Int, Float>>()
        // The canvas records the paint colour and text size of each drawText call instead of
        // drawing.
        WeekView(activity, attrs).onDraw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                drawn.add(paint.color to paint.textSize)
            }
        })
        val size = CalendarUtil.sp2px(activity, 20).toFloat()
        // The weekend keeps its red.
        val red = Color.parseColor("#E9495B")
        // Seven labels come out: the first and last keep a fixed red, the five between take the
        // layout's colour, and all take the sp-converted size.
        assertEquals(listOf(red, Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN, red).map { it to size }, drawn)
    }
}
