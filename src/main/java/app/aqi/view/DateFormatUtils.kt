package app.aqi.view

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatUtils {
    private val weekNames = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /** Today as "yyyy-MM-dd": the key of the hints that show once a day. */
    fun today(): String = formatDate(Date(), "yyyy-MM-dd")

    fun formatDate(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** Null when the text is null or doesn't start with the pattern. */
    fun parseDate(text: String?, pattern: String): Date? {
        if (text == null) return null
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    /** The weekday of a date (month 1..12), e.g. "星期四". */
    fun formatWeekDate(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day)
        return weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
