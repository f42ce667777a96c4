package com.xy.tool.sunny.calendarcore.weiget;

/**
 * One day of the month grid: its solar date {year, month 1-12, day} and whether it belongs to the
 * month before (TYPE_LAST), the shown month (TYPE_THIS) or the month after (TYPE_NEXT).
 */
public class DateBean {
    public static final int TYPE_LAST = 0;
    public static final int TYPE_THIS = 1;
    public static final int TYPE_NEXT = 2;

    private final int[] solar;
    private final int type;

    /**
     * The array is kept as given, not copied.
     */
    public DateBean(int[] solar, int type) {
        this.solar = solar;
        this.type = type;
    }

    /**
     * Returns the array itself, so changing it changes this day.
     */
    public int[] getSolar() {
        return solar;
    }

    public int getType() {
        return type;
    }
}
