/*
 * Exercises the diary tab, writer and calendar screens under Robolectric, with QstqDiaryUtils as
 * the stored diary list that all three read and write. Screens are reached by clicking, then
 * building the activity from the intent the click started after checking its class. Clicks idle
 * the main looper so posted dialogs and list updates finish. Calendar days are tapped with touch
 * events at the centre of the day's cell. Entries carry today's date from CalendarUtil, which the
 * limit of five per day counts against.
 */
package com.xy.tool.sunny.diary

import com.xy.tool.sunny.AppTest
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.saveDiaryId
import com.xy.tool.sunny.R
import com.xy.tool.sunny.calendarcore.weiget.CalendarUtil
import com.xy.tool.sunny.calendarcore.weiget.CalendarView
import com.xy.tool.sunny.calendarcore.weiget.DateBean
import com.xy.tool.sunny.ui.diary.QstqDiaryCalendarActivityQstq
import com.xy.tool.sunny.ui.diary.QstqDiaryFragment
import com.xy.tool.sunny.ui.diary.QstqDiaryUtils
import com.xy.tool.sunny.ui.diary.QstqWriteDiaryActivity
import com.xy.tool.sunny.ui.diary.QstqWriteRecordBean
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The diary tab: write an entry, find it on the calendar's day, edit and delete it, and the limits. */
class DiaryTest : AppTest() {
    /**
     * Index 2 of this array holds the day of the month; the array is compared whole against a
     * saved entry's time.
     */
    private val today = CalendarUtil.getCurrentDate()

    /**
     * Hosts the diary fragment in a bare FragmentActivity, so tests get the tab without the main
     * screen.
     */
    private fun tab(): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, QstqDiaryFragment()).commitNow()
        return host
    }

    /**
     * Builds the screen from the started intent only after checking its class, so a click that
     * opened a different screen fails here.
     */
    private fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Runs what the click posted to the main looper, such as dialogs and list updates.
        ShadowLooper.idleMainLooper()
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Idles first so pending adapter changes are laid out before the holder is looked up.
        ShadowLooper.idleMainLooper()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    private fun tapDay(calendarView: CalendarView, day: Int) {
        // Takes the month page now shown; the index of the day's cell in its date list gives the
        // cell's place in the grid.
        val page = calendarView.adapter.views.get(calendarView.currentItem)
        // Only cells of TYPE_THIS match, so the same day number from a neighbouring month on the
        // page is skipped.
        val i = page.dates.indexOfFirst { it.type == DateBean.TYPE_THIS && it.solar[2] == day }
        // Cell centre from column i % 7 of seven equal columns and row i / 7; for example, i = 9
        // gives column 2 and row 1, so x = width / 7 × 2.5.
        val x = page.width / 7f * (i % 7 + 0.5f)
        val y = page.height / page.rows.toFloat() * (i / 7 + 0.5f)
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point and time make a tap, sent straight to the page.
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun write(activity: QstqWriteDiaryActivity, title: String, content: String) {
        activity.findViewById<EditText>(R.id.et_title).setText(title)
        activity.findViewById<EditText>(R.id.et_content).setText(content)
    }

    @Test
    fun entryWrittenFromTheTabListsUnderItsDayOnTheCalendar() {
        val host = tab()
        click(host, R.id.tv_write_rj)
        val writer = started(host, QstqWriteDiaryActivity::class.java)
        write(writer, "春游", "去公园看花")
        click(writer, R.id.ll_select_weather)
        val weathers = dialogView(R.id.ll_pick) as LinearLayout
        (0 until weathers.childCount).map { weathers.getChildAt(it) as TextView }.first { it.text == "下雨" }.performClick()
        click(writer, R.id.ll_select_feel)
        // Row 1 of the feel list is the feel whose name the writer then shows.
        row(dialogView(R.id.rcv_feel) as RecyclerView, 1).performClick()
        click(writer, R.id.ll_img)
        (dialogView(R.id.ll_pick) as LinearLayout).getChildAt(1).performClick()
        assertEquals("开心", writer.findViewById<TextView>(R.id.tv_add_feel).text.toString())
        click(writer, R.id.iv_save)
        assertTrue(writer.isFinishing)
        val saved = QstqDiaryUtils.getDiaryList().single()
        assertEquals(listOf("春游", "去公园看花", "下雨", "开心"),
            listOf(saved.title, saved.content, saved.qstqWeatherBean!!.name, saved.qstqFeelBean!!.name))
        assertEquals(R.mipmap.ic_diary_bg_sea, saved.qstqImageBean!!.iconId)
        assertArrayEquals(today, saved.time)

        click(host, R.id.iv_cal)
        val calendar = started(host, QstqDiaryCalendarActivityQstq::class.java)
        val list = calendar.findViewById<RecyclerView>(R.id.rcv_diary)
        assertEquals("春游", row(list, 0).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("下雨", row(list, 0).findViewById<TextView>(R.id.tv_tq).text.toString())
        val calendarView = calendar.findViewById<CalendarView>(R.id.calendarView)
        // Taps another day of the month, 2 when today is the 1st, to hide the list, then taps
        // today to show it again.
        tapDay(calendarView, if (today[2] == 1) 2 else 1)
        assertEquals(View.GONE, list.visibility)
        tapDay(calendarView, today[2])
        assertEquals(View.VISIBLE, list.visibility)
    }

    @Test
    fun storedEntryIsEditedAndDeletedFromTheCalendar() {
        QstqDiaryUtils.insertDiary(QstqWriteRecordBean(1, today, "早餐", "豆浆油条"))
        QstqDiaryUtils.insertDiary(QstqWriteRecordBean(2, today, "午餐", "米饭"))
        // Saves 2 as the diary id to match the two stored entries; the entry added later must not
        // overwrite either of them.
        saveDiaryId(2)
        val calendar = Robolectric.buildActivity(QstqDiaryCalendarActivityQstq::class.java).setup().get()
        val list = calendar.findViewById<RecyclerView>(R.id.rcv_diary)

        row(list, 0).performClick()
        var writer = started(calendar, QstqWriteDiaryActivity::class.java)
        // A stored entry opens read-only; the first save tap shows a dialog that offers edit or
        // delete.
        assertFalse(writer.findViewById<EditText>(R.id.et_title).isEnabled)
        click(writer, R.id.iv_save)
        dialogView(R.id.tv_edit).performClick()
        writer.findViewById<EditText>(R.id.et_title).setText("早餐吃面")
        // Moves clickClock past the click interval, so the second tap on iv_save is not ignored.
        clickClock.advanceTimeBy(3, TimeUnit.SECONDS)
        click(writer, R.id.iv_save)
        assertTrue(writer.isFinishing)
        // The calendar's list shows the edited title without being reopened.
        assertEquals("早餐吃面", row(list, 0).findViewById<TextView>(R.id.tv_title).text.toString())

        // A new entry after an edit gets a fresh id and leaves the others alone.
        click(calendar, R.id.iv_add)
        writer = started(calendar, QstqWriteDiaryActivity::class.java)
        write(writer, "晚餐", "饺子")
        click(writer, R.id.iv_save)
        assertEquals(listOf("早餐吃面", "午餐", "晚餐"), QstqDiaryUtils.getDiaryList().map { it.title })

        // Row 1 is the second stored entry, the one the delete removes.
        row(list, 1).performClick()
        writer = started(calendar, QstqWriteDiaryActivity::class.java)
        click(writer, R.id.iv_save)
        dialogView(R.id.tv_delete).performClick()
        assertTrue(writer.isFinishing)
        assertEquals(listOf("早餐吃面", "晚餐"), QstqDiaryUtils.getDiaryList().map { it.title })
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun sixthEntryOfADayIsRefused() {
        // Five entries dated today already reach the daily limit.
        for (id in 1..5) QstqDiaryUtils.insertDiary(QstqWriteRecordBean(id, today, "第${id}篇", "内容"))
        val host = tab()
        click(host, R.id.tv_write_rj)
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host).nextStartedActivity)

        val calendar = Robolectric.buildActivity(QstqDiaryCalendarActivityQstq::class.java).setup().get()
        // Clears the tab's toast, so the next check sees the toast from the calendar itself.
        ShadowToast.reset()
        click(calendar, R.id.iv_add)
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(calendar).nextStartedActivity)
    }

    @Test
    fun blankTitleIsRefusedAndUnsavedTextAsksBeforeLeaving() {
        val host = tab()
        click(host, R.id.tv_write_rj)
        val writer = started(host, QstqWriteDiaryActivity::class.java)
        // Content without a title is refused, and the writer stays open.
        write(writer, "", "只有内容")
        click(writer, R.id.iv_save)
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast())
        assertFalse(writer.isFinishing)

        writer.findViewById<EditText>(R.id.et_title).setText("标题")
        // With unsaved text, back asks first; only tv_out in that dialog closes the writer, and
        // nothing is saved.
        click(writer, R.id.iv_back)
        assertFalse(writer.isFinishing)
        dialogView(R.id.tv_out).performClick()
        assertTrue(writer.isFinishing)
        assertTrue(QstqDiaryUtils.getDiaryList().isEmpty())
    }
}
