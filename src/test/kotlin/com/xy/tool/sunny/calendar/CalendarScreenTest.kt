/*
 * Drives the calendar screens under Robolectric: the date dialog's solar and lunar tabs and its
 * done button, the star sign picked in its own activity and read back by the calendar fragment,
 * and the fragment's paging after a jump made through the dialog. The dialog converts between the
 * two calendars, so a day set on the lunar wheels comes back as its solar date on the solar tab.
 * After adding the fragment, the tests idle the main looper 300 ms so that its delayed start has
 * run.
 */
package com.xy.tool.sunny.calendar

import com.xy.tool.sunny.AppTest
import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.KeyValueStore
import app.aqi.view.LunarCalendar
import app.ui.dialog.CalendarDialog
import com.xy.tool.sunny.R
import com.xy.tool.sunny.calendarcore.weiget.CalendarUtil
import com.xy.tool.sunny.calendarcore.weiget.CalendarView
import com.xy.tool.sunny.calendarcore.weiget.GregorianLunarCalendarView
import com.xy.tool.sunny.ui.calendar.CalendarQstqFragment
import com.xy.tool.sunny.ui.calendar.StarSelectQstqActivity
import com.xy.tool.sunny.ui.calendar.StarTools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** The date dialog in both calendars, and the star sign picked on its screen shown on the calendar. */
class CalendarScreenTest : AppTest() {

    @Test
    fun dialogSwitchesToLunarAndHandsOnThePickedDate() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The dialog takes one-based months, so this is April 5, in week 14, a Wednesday.
        val dialog = CalendarDialog(activity, 2023, 4, 5)
        val picked = ArrayList<List<Int>>()
        dialog.dateListener = object : CalendarDialog.DateSelectListener {
            override fun toDay() {}
            override fun toDate(year: Int, month: Int, day: Int) {
                picked.add(listOf(year, month, day))
            }
        }
        dialog.show()
        assertEquals("2023年4月5日 [14周]星期三", dialog.dateText.text.toString())

        // The lunar tab keeps the same day: 2023-04-05 is the fifteenth of the leap second month,
        // and the week and weekday are unchanged.
        dialog.lunarTab.performClick()
        assertEquals("2023年闰二月十五 [14周]星期三", dialog.dateText.text.toString())
        // The lunar wheels: one month on, day one, is 三月初一 = 2023-04-20.
        val picker = dialog.findViewById<GregorianLunarCalendarView>(R.id.gregorian_lunar_calendar_view)
        picker.monthPicker.value = picker.monthPicker.value + 1
        picker.dayPicker.value = 1
        // The wheel values are set directly and then onPicked is called, after which the header
        // shows the new day, now in week 16.
        picker.onPicked(picker.dayPicker)
        assertEquals("2023年三月初一 [16周]星期四", dialog.dateText.text.toString())

        dialog.solarTab.performClick()
        assertEquals("2023年4月20日 [16周]星期四", dialog.dateText.text.toString())
        dialog.findViewById<TextView>(R.id.id_done).performClick()
        // The listener got the solar date exactly once, with a one-based month, and done closed
        // the dialog.
        assertEquals(listOf(listOf(2023, 4, 20)), picked)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun pickedStarSignIsStoredAndShownOnTheCalendar() {
        val select = Robolectric.buildActivity(StarSelectQstqActivity::class.java).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.recyclerView)
        // Zero measure specs and then an explicit 1080 by 2000 layout give the list bound rows, so
        // the holder at position 4 exists.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // Position 4 is stored as 5, yet the calendar shows list entry 4, so the stored value is
        // one above the list index.
        assertEquals(5, KeyValueStore.getInt("star_position"))
        assertTrue(select.isFinishing)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CalendarQstqFragment()).commitNow()
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(StarTools.list[4].name, host.findViewById<TextView>(R.id.star_sign_name).text.toString())
        val today = CalendarUtil.getCurrentDate()
        assertEquals(LunarCalendar.getLunarText(today[0], today[1], today[2]).joinToString(""),
            host.findViewById<TextView>(R.id.tv_lunarDay).text.toString())
    }

    @Test
    fun aSwipeAfterADialogJumpChoosesTheFirstDayOfTheNextMonth() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CalendarQstqFragment()).commitNow()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val calendar = host.findViewById<CalendarView>(R.id.calendarView)
        // This first page turn leaves the calendar off the current month, so the final check shows
        // that the jump, not this turn, decides where the next page lands.
        calendar.nextMonth()
        // Back three months through the date dialog, then one page on.
        val month = Calendar.getInstance().apply { add(Calendar.MONTH, -3) }
        host.findViewById<TextView>(R.id.tv_title).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CalendarDialog
        // The listener takes one-based months, hence the +1. On a day in May 2024 this jumps to
        // 2024-02-15, and the page after it must choose 2024-03-01.
        dialog.dateListener!!.toDate(month[Calendar.YEAR], month[Calendar.MONTH] + 1, 15)
        dialog.dismiss()
        ShadowLooper.idleMainLooper()
        calendar.nextMonth()
        month.add(Calendar.MONTH, 1)
        assertEquals(listOf(month[Calendar.YEAR], month[Calendar.MONTH] + 1, 1), calendar.chosen.solar.toList())
    }

    @Test
    fun leavingTheCalendarAtOnceDropsItsDelayedStart() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val calendar = CalendarQstqFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, calendar).commitNow()
        host.supportFragmentManager.beginTransaction().remove(calendar).commitNow()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // The check holds only if the latest dialog is not showing after the removal and the 300
        // ms idle, so work queued by the removed fragment must not bring one up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
