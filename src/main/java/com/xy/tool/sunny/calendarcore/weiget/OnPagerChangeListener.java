package com.xy.tool.sunny.calendarcore.weiget;

/** Called when the calendar shows another month: its page and {year, month}. */
public interface OnPagerChangeListener {
    /**
     * date is {year, month} with month 1-12, and position counts from the start month.
     */
    void onPagerChanged(int position, int[] date);
}
