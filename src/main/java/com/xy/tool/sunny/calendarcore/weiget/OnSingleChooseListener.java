package com.xy.tool.sunny.calendarcore.weiget;

import android.view.View;

/** Called when a day of the shown month is tapped; view is the month page. */
public interface OnSingleChooseListener {
    /**
     * This is called after the calendar has made date its chosen day and redrawn.
     */
    void onSingleChoose(View view, DateBean date);
}
