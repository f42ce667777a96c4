package app.aqi.view

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Chinese lunar calendar (lunar years 1899 to 2100, so solar dates 1900 to 2100) and week numbers;
 * solar months are 1-based everywhere.
 */
object LunarCalendar {
    /**
     * One entry per lunar year from 1899: bit i set means the year's i-th month (leap month counted
     * in its place) has 30 days, else 29; bits 13 and up give the leap month, 0 for none.
     * Computed with ICU's ChineseCalendar on China time (UTC+8).
     */
    private val YEARS = intArrayOf(
        0x00ad5, 0x116d2, 0x00752, 0x00ea5, 0x0b64a, 0x0064b, 0x00a9b, 0x09556,
        0x0056a, 0x00b59, 0x05752, 0x00752, 0x0db25, 0x00b25, 0x00a4b, 0x0b4ab,
        0x002ad, 0x0056b, 0x06b69, 0x00da9, 0x0fd92, 0x00e92, 0x00d25, 0x0da4d,
        0x00a56, 0x002b6, 0x095b5, 0x006d4, 0x00ea9, 0x05e92, 0x00e92, 0x0cd26,
        0x0052b, 0x00a57, 0x0b2b6, 0x00b5a, 0x006d4, 0x06ec9, 0x00749, 0x0f693,
        0x00a93, 0x0052b, 0x0ca5b, 0x00aad, 0x0056a, 0x09b55, 0x00ba4, 0x00b49,
        0x05a93, 0x00a95, 0x0f52d, 0x00536, 0x00aad, 0x0b5aa, 0x00db2, 0x00da4,
        0x07d49, 0x00d4a, 0x10a95, 0x00a97, 0x00556, 0x0cab5, 0x00ad5, 0x006d2,
        0x08ea5, 0x00ea5, 0x0064a, 0x06c97, 0x00a9b, 0x0f55a, 0x0056a, 0x00b69,
        0x0b752, 0x00b52, 0x00b25, 0x0964b, 0x00a4b, 0x114ab, 0x002ad, 0x0056d,
        0x0cb69, 0x00da9, 0x00d92, 0x09d25, 0x00d25, 0x15a4d, 0x00a56, 0x002b6,
        0x0e5b5, 0x006d5, 0x00ea9, 0x0be92, 0x00e92, 0x00d26, 0x06a56, 0x00a57,
        0x114d6, 0x0035a, 0x006d5, 0x0aec9, 0x00749, 0x00693, 0x0952b, 0x0052b,
        0x00a5b, 0x0555a, 0x0056a, 0x0fb55, 0x00ba4, 0x00b49, 0x0ba93, 0x00a95,
        0x0052d, 0x08a6d, 0x00ab5, 0x135aa, 0x005d2, 0x00da5, 0x0dd4a, 0x00e4a,
        0x00c95, 0x0952e, 0x00556, 0x00ab5, 0x055b2, 0x006d2, 0x0cea5, 0x00f25,
        0x0064a, 0x0ac97, 0x004ab, 0x0055b, 0x06ad6, 0x00b69, 0x17752, 0x00b52,
        0x00b25, 0x0da4b, 0x00a4b, 0x004ab, 0x0a55b, 0x005ad, 0x00b6a, 0x05b52,
        0x00d92, 0x0fd25, 0x00d25, 0x00a55, 0x0b4ad, 0x004b6, 0x005b5, 0x06daa,
        0x00ec9, 0x11e92, 0x00e92, 0x00d26, 0x0ca56, 0x00a57, 0x004d6, 0x086d5,
        0x00755, 0x00749, 0x06e93, 0x00693, 0x0f52b, 0x0052b, 0x00a5b, 0x0b55a,
        0x0056a, 0x00b65, 0x0974a, 0x00b49, 0x11a95, 0x00a95, 0x0052d, 0x0caad,
        0x00ab5, 0x005aa, 0x08ba5, 0x00da5, 0x00d4a, 0x07c95, 0x00c96, 0x0f94e,
        0x00556, 0x00ab5, 0x0b5b2, 0x006d2, 0x00ea5, 0x08e4a, 0x0068b, 0x10c97,
        0x004ab, 0x0055b, 0x0cad6, 0x00b6a, 0x00752, 0x09725, 0x00b45, 0x00a8b,
        0x0549b, 0x004ab
    )
    /**
     * YEARS[0] is lunar year 1899; the table ends at 2100.
     */
    private const val FIRST_YEAR = 1899
    /**
     * Milliseconds per day; dividing a UTC midnight by it gives whole days, with no DST shift.
     */
    private const val DAY = 86_400_000L
    /**
     * Keep this above FIRST_NEW_YEAR: object fields initialize in order, and epochDay reads UTC.
     */
    private val UTC = TimeZone.getTimeZone("UTC")

    /** Lunar new year of 1899, 1899-02-10, as days since 1970-01-01. */
    private val FIRST_NEW_YEAR = epochDay(1899, 2, 10)

    private val MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
    private val NUMBERS = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")
    private const val STEMS = "甲乙丙丁戊己庚辛壬癸"
    private const val BRANCHES = "子丑寅卯辰巳午未申酉戌亥"

    /** A lunar month: number 1..12, whether it is the leap one, and its length in days. */
    class LunarMonth(val month: Int, val isLeap: Boolean, val days: Int)

    /**
     * clear() zeroes the time, so the division is exact: epochDay(1970, 1, 2) is 1.
     */
    private fun epochDay(year: Int, month: Int, day: Int): Long =
        GregorianCalendar(UTC).apply { clear(); set(year, month - 1, day) }.timeInMillis / DAY

    /** The months of a lunar year in order, a leap month right after the month it repeats. */
    fun monthsOf(lunarYear: Int): List<LunarMonth> {
        // A year outside 1899..2100 throws ArrayIndexOutOfBoundsException.
        val info = YEARS[lunarYear - FIRST_YEAR]
        val leap = info shr 13
        return (0 until if (leap == 0) 12 else 13).map {
            // With leap 4, indexes 0..3 are months 1..4, index 4 is leap 4, and index 5 is month
            // 5.
            LunarMonth(if (leap != 0 && it >= leap) it else it + 1, leap != 0 && it == leap, 29 + (info shr it and 1))
        }
    }

    /** [lunar year, month, day, 1 if the month is a leap month else 0]. */
    fun toLunar(year: Int, month: Int, day: Int): IntArray {
        // Days since lunar new year 1899; a date before 1899-02-10 gives a day of 0 or less.
        var rest = (epochDay(year, month, day) - FIRST_NEW_YEAR).toInt()
        var lunarYear = FIRST_YEAR
        // Walks month by month from 1899, so later dates take more steps.
        while (true) {
            for (m in monthsOf(lunarYear)) {
                if (rest < m.days) return intArrayOf(lunarYear, m.month, rest + 1, if (m.isLeap) 1 else 0)
                rest -= m.days
            }
            lunarYear++
        }
    }

    /** The solar date of a lunar date. */
    fun toSolar(lunarYear: Int, lunarMonth: Int, isLeap: Boolean, lunarDay: Int): Calendar {
        // Counts days from FIRST_NEW_YEAR: whole earlier years first, then the months before the
        // target.
        var days = FIRST_NEW_YEAR + lunarDay - 1
        for (y in FIRST_YEAR until lunarYear) days += monthsOf(y).sumOf { it.days }
        for (m in monthsOf(lunarYear)) {
            // When no month matches, every month is added, which lands in the next lunar year.
            if (m.month == lunarMonth && m.isLeap == isLeap) break
            days += m.days
        }
        // The day count is read in UTC, then its date is copied to local midnight, so the zone
        // offset cannot shift the day.
        val utc = GregorianCalendar(UTC).apply { timeInMillis = days * DAY }
        return Calendar.getInstance().apply { clear(); set(utc[Calendar.YEAR], utc[Calendar.MONTH], utc[Calendar.DAY_OF_MONTH]) }
    }

    /**
     * Month is 1..12; months 11 and 12 are named 冬 and 腊.
     */
    fun monthText(month: Int, isLeap: Boolean) = (if (isLeap) "闰" else "") + MONTHS[month - 1] + "月"

    /**
     * Day is 1..30: day 10 gives 初十 and day 21 gives 廿一.
     */
    fun dayText(day: Int) = when {
        day <= 10 -> "初" + NUMBERS[day - 1]
        day < 20 -> "十" + NUMBERS[day - 11]
        day == 20 -> "二十"
        day < 30 -> "廿" + NUMBERS[day - 21]
        else -> "三十"
    }

    /** [lunar month text, lunar day text], e.g. ["闰二月", "初一"]. */
    fun getLunarText(year: Int, month: Int, day: Int): Array<String> {
        val lunar = toLunar(year, month, day)
        return arrayOf(monthText(lunar[1], lunar[3] == 1), dayText(lunar[2]))
    }

    /**
     * [year, month, day] in the sixty-term stem-branch cycle, e.g. ["甲辰", "丙寅", "甲申"]. Year and
     * month go by the lunar year and month; a leap month shares the term of the month it repeats.
     */
    fun getGanZhiText(year: Int, month: Int, day: Int): Array<String> {
        val lunar = toLunar(year, month, day)
        // 1984 was a 甲子 year, the first month of 1900 was 戊寅 (term 14), 1970-01-01 was 辛巳 (17).
        return arrayOf(ganZhi(lunar[0] - 1984), ganZhi(14 + (lunar[0] - 1900) * 12 + lunar[1] - 1),
            ganZhi(epochDay(year, month, day).toInt() + 17))
    }

    private fun ganZhi(n: Int): String {
        // mod keeps the index in 0..59 even for years before 1984; 2024 gives 40, which is 甲辰.
        val i = n.mod(60)
        return "" + STEMS[i % 10] + BRANCHES[i % 12]
    }

    /** The week of the year: weeks start on Monday, week 1 holds the year's first Thursday. */
    fun getWeekName(year: Int, month: Int, day: Int): String {
        val c = GregorianCalendar()
        // Monday starts the week and four days are needed for week 1, as in ISO weeks.
        c.firstDayOfWeek = Calendar.MONDAY
        c.minimalDaysInFirstWeek = 4
        // clear() drops the current time so only the given date counts.
        c.clear()
        c.set(year, month - 1, day)
        // Only the week number is returned, so 2021-01-01 gives "53", a week of the previous year.
        return c[Calendar.WEEK_OF_YEAR].toString()
    }
}
