package com.xy.tool.sunny.calendarcore.weiget;

import android.content.Context;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Date arithmetic of the month calendar; months are 1-12. */
public class CalendarUtil {

    /** {year, month} of the page at position, pages counted from the start month. */
    public static int[] positionToYearMonth(int position, int startYear, int startMonth) {
        // Months are counted from January of startYear; e.g. start 1900.1 and position 13 give
        // months = 13, so {1901, 2}.
        int months = startMonth - 1 + position;
        return new int[]{startYear + months / 12, months % 12 + 1};
    }

    public static int yearMonthToPosition(int year, int month, int startYear, int startMonth) {
        // This is the inverse of positionToYearMonth. E.g. 2100.12 from 1900.1 is 200 * 12 + 11 =
        // 2411, so there are 2412 pages.
        return (year - startYear) * 12 + month - startMonth;
    }

    /**
     * The 42 days (six weeks) of the month's grid, the first column being firstDayOfWeek: the end of
     * the month before, the month, then the start of the month after.
     */
    public static List<DateBean> getMonthDates(int year, int month, int firstDayOfWeek) {
        Calendar c = Calendar.getInstance();
        // clear() drops the time and any other fields, so the set date is exactly the first of the
        // month.
        c.clear();
        c.set(year, month - 1, 1);
        // This steps back to the grid's first column. E.g. a month starting on Wednesday (4) with
        // a Sunday (1) start goes back (4 - 1 + 7) % 7 = 3 days; the +7 keeps the result from
        // going negative.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        List<DateBean> dates = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH) + 1;
            // Comparing year * 12 + month orders months across a year's end, so December before a
            // January page counts as TYPE_LAST.
            int type = y * 12 + m < year * 12 + month ? DateBean.TYPE_LAST
                    : m == month ? DateBean.TYPE_THIS : DateBean.TYPE_NEXT;
            dates.add(new DateBean(new int[]{y, m, c.get(Calendar.DAY_OF_MONTH)}, type));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // Leap years count, e.g. 2024.2 gives 29.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Today as {year, month, day}. */
    public static int[] getCurrentDate() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** "2024.2.10" to {2024, 2, 10}. */
    public static int[] strToArray(String date) {
        // A part that is not a number throws NumberFormatException, and the array has one entry
        // per part.
        String[] parts = date.split("\\.");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }

    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
