package com.xy.tool.sunny.calendarcore.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.List;

import app.aqi.view.LunarCalendar;

/**
 * Date picker with year, month and day wheels, either in solar dates or in lunar ones (lunar months
 * by name, leap months included). The picked date is kept as a solar Calendar.
 */
public class GregorianLunarCalendarView extends LinearLayout {

    public NumberPicker yearPicker;
    public NumberPicker monthPicker;
    public NumberPicker dayPicker;
    public boolean lunar;
    public Calendar calendar = Calendar.getInstance();
    public OnDateChangedListener onDateChangedListener;

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker();
        monthPicker = addPicker();
        dayPicker = addPicker();
        show();
    }

    public NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        // Blocks the picker's text field from taking focus, so values change only by scrolling the
        // wheel.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Every wheel goes through onPicked, which rebuilds all three wheels.
        picker.setOnValueChangedListener((p, oldValue, newValue) -> onPicked(p));
        // A width of 0 with weight 1 gives the three wheels equal widths.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setCalendar(Calendar calendar) {
        // A copy is stored, so later changes to the caller's Calendar don't move the wheels.
        this.calendar = (Calendar) calendar.clone();
        show();
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        onDateChangedListener = listener;
    }

    public CalendarData getCalendarData() {
        // A copy is handed out, so a listener can change it without affecting this view.
        return new CalendarData((Calendar) calendar.clone());
    }

    public void showSolarCalendar() {
        lunar = false;
        show();
    }

    public void showLunarCalendar() {
        lunar = true;
        show();
    }

    /** Sets the wheels to the picked date in the current mode; a lunar month wheel holds indexes. */
    public void show() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (lunar) {
            int[] lunarDate = LunarCalendar.INSTANCE.toLunar(year, month, day);
            List<LunarCalendar.LunarMonth> months = LunarCalendar.INSTANCE.monthsOf(lunarDate[0]);
            String[] monthNames = new String[months.size()];
            // index stays 0 when no month of the year matches.
            int index = 0;
            for (int i = 0; i < months.size(); i++) {
                monthNames[i] = LunarCalendar.INSTANCE.monthText(months.get(i).getMonth(), months.get(i).isLeap());
                // Index 3 of the lunar date equal to 1 marks a leap month here. Matching both the
                // number and the flag keeps a leap month apart from the regular month with the
                // same number.
                if (months.get(i).getMonth() == lunarDate[1] && months.get(i).isLeap() == (lunarDate[3] == 1)) index = i;
            }
            String[] dayNames = new String[months.get(index).getDays()];
            for (int i = 0; i < dayNames.length; i++) dayNames[i] = LunarCalendar.INSTANCE.dayText(i + 1);
            set(yearPicker, 1900, 2100, lunarDate[0], null);
            set(monthPicker, 0, monthNames.length - 1, index, monthNames);
            set(dayPicker, 1, dayNames.length, lunarDate[2], dayNames);
        } else {
            set(yearPicker, 1900, 2100, year, null);
            set(monthPicker, 1, 12, month, null);
            set(dayPicker, 1, CalendarUtil.getMonthDays(year, month), day, null);
        }
    }

    public static void set(NumberPicker picker, int min, int max, int value, String[] names) {
        // The old names must go before the range changes, or the picker rejects the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
        // The value must lie in the new range, so min and max are set first.
        picker.setValue(value);
    }

    /** Takes the wheels' date (a day past the month's end becomes its last day) and reports it. */
    public void onPicked(NumberPicker picked) {
        int year = yearPicker.getValue();
        int day = dayPicker.getValue();
        if (lunar) {
            // This is the date before this change, used to keep its month when the year wheel
            // moves.
            int[] old = LunarCalendar.INSTANCE.toLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            List<LunarCalendar.LunarMonth> months = LunarCalendar.INSTANCE.monthsOf(year);
            // Otherwise the month wheel's value is an index into this year's months.
            int index = monthPicker.getValue();
            // A new year keeps the month's number, and its leap month if it has one.
            if (picked == yearPicker) {
                for (int i = 0; i < months.size(); i++) {
                    // A leap month is taken only when the old month was leap. The loop keeps the
                    // last match, and when nothing matches the wheel's index stands.
                    if (months.get(i).getMonth() == old[1] && (!months.get(i).isLeap() || old[3] == 1)) index = i;
                }
            }
            LunarCalendar.LunarMonth month = months.get(index);
            // The day is clamped to the month, e.g. day 30 in a 29-day lunar month becomes 29.
            calendar = LunarCalendar.INSTANCE.toSolar(year, month.getMonth(), month.isLeap(), Math.min(day, month.getDays()));
        } else {
            int month = monthPicker.getValue();
            // clear() drops the time fields, so the stored date is midnight.
            calendar.clear();
            // E.g. 2023.3.31 moved to February gives 2023.2.28.
            calendar.set(year, month - 1, Math.min(day, CalendarUtil.getMonthDays(year, month)));
        }
        // The wheels are rebuilt because the month list or day count may have changed.
        show();
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(getCalendarData());
        }
    }

    public interface OnDateChangedListener {
        void onDateChanged(CalendarData calendarData);
    }

    /** The picked date as a solar Calendar. */
    public static class CalendarData {
        private final Calendar calendar;

        public CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }
}
