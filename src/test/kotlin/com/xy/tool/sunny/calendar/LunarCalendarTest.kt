/*
 * Checks LunarCalendar against known dates. It covers the month and day texts of solar days around
 * a new year, a leap month and the ends of the supported range, the months of a year with their
 * leap flags, conversion back to solar, stem-branch texts and week numbers.
 */
package com.xy.tool.sunny.calendar

import app.aqi.view.LunarCalendar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

/** Lunar dates of known solar days, leap months included, and the way back. */
class LunarCalendarTest {

    @Test
    fun knownDatesGiveTheirLunarText() {
        assertArrayEquals(arrayOf("正月", "初一"), LunarCalendar.getLunarText(2024, 2, 10))
        // 2024-02-10 is the lunar new year, so the day before it is the thirtieth of the twelfth
        // month.
        assertArrayEquals(arrayOf("腊月", "三十"), LunarCalendar.getLunarText(2024, 2, 9))
        assertArrayEquals(arrayOf("二月", "三十"), LunarCalendar.getLunarText(2023, 3, 21))
        assertArrayEquals(arrayOf("闰二月", "初一"), LunarCalendar.getLunarText(2023, 3, 22))
        assertArrayEquals(arrayOf("闰二月", "十五"), LunarCalendar.getLunarText(2023, 4, 5))
        assertArrayEquals(arrayOf("三月", "初一"), LunarCalendar.getLunarText(2023, 4, 20))
        assertArrayEquals(arrayOf("腊月", "初一"), LunarCalendar.getLunarText(1900, 1, 1))
        assertArrayEquals(arrayOf("冬月", "初一"), LunarCalendar.getLunarText(2100, 12, 1))
    }

    @Test
    fun leapMonthsByYear() {
        val leap = { year: Int -> LunarCalendar.monthsOf(year).filter { it.isLeap }.map { it.month } }
        assertEquals(listOf(2), leap(2023))
        assertEquals(listOf(11), leap(2033))
        assertEquals(emptyList<Int>(), leap(2024))
        assertEquals(13, LunarCalendar.monthsOf(2023).size)
        val solar = LunarCalendar.toSolar(2023, 2, true, 15)
        // The leap flag picks the second of the two second months, giving the same 2023-04-05 as
        // above.
        assertEquals(listOf(2023, 4, 5), listOf(solar[Calendar.YEAR], solar[Calendar.MONTH] + 1, solar[Calendar.DAY_OF_MONTH]))
    }

    @Test
    fun stemBranchTermsAndWeekNumber() {
        assertArrayEquals(arrayOf("己卯", "丙子", "戊午"), LunarCalendar.getGanZhiText(2000, 1, 1))
        assertArrayEquals(arrayOf("甲辰", "丙寅", "甲辰"), LunarCalendar.getGanZhiText(2024, 2, 10))
        assertEquals("6", LunarCalendar.getWeekName(2024, 2, 10))
        // Early January can carry the last week of the year before: 2023-01-01, a Sunday, is week
        // 52.
        assertEquals("52", LunarCalendar.getWeekName(2023, 1, 1))
    }
}
