package com.xy.tool.sunny.calendarcore.weiget;

import java.util.Calendar;

/** Settings shared by all month pages: the range of months and the grid's first weekday. */
public class AttrsBean {
    private final int[] startYearMonth = {1900, 1};
    private final int[] endYearMonth = {2100, 12};
    // The WeekView labels start on Sunday, so the grid does too.
    private final int firstDayOfWeek = Calendar.SUNDAY;

    /**
     * Returns the array itself, not a copy, so writing into it changes the month range for every
     * page using this bean.
     */
    public int[] getStartYearMonth() {
        return startYearMonth;
    }

    public int[] getEndYearMonth() {
        return endYearMonth;
    }

    /** The weekday of the grid's first column, as a Calendar.SUNDAY..SATURDAY value. */
    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }
}
