/*
 * Pages through months with a ViewPager, one page per month from AttrsBean's start to its end, and
 * keeps one chosen day that every month page draws. setInitDate and setSingleDate must run before
 * init, which reads both arrays. Page positions map to {year, month} through CalendarUtil.
 * MonthView taps come back through choose, which stores the day, redraws pages via refreshDay and
 * tells the listener.
 */
package com.xy.tool.sunny.calendarcore.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Month calendar: one page per month from 1900.1 to 2100.12, and a single chosen day. Set the
 * first month and the chosen day, then call init().
 */
public class CalendarView extends ViewPager {

    public AttrsBean attrsBean = new AttrsBean();
    public CalendarPagerAdapter adapter;
    public int[] initDate;
    public DateBean chosen;
    public OnPagerChangeListener onPagerChangeListener;
    public OnSingleChooseListener onSingleChooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The month shown first, "year.month". */
    public CalendarView setInitDate(String date) {
        initDate = CalendarUtil.strToArray(date);
        return this;
    }

    /** The day chosen at first, "year.month.day". */
    public CalendarView setSingleDate(String date) {
        chosen = new DateBean(CalendarUtil.strToArray(date), DateBean.TYPE_THIS);
        return this;
    }

    public void init() {
        int[] start = attrsBean.getStartYearMonth();
        int[] end = attrsBean.getEndYearMonth();
        // The page count is the end month's position plus one: 1900.1 to 2100.12 gives 200*12+11+1
        // = 2412 pages.
        adapter = new CalendarPagerAdapter(CalendarUtil.yearMonthToPosition(end[0], end[1], start[0], start[1]) + 1);
        adapter.setAttrsBean(attrsBean);
        // The adapter keeps the chosen day for pages it builds later; refreshDay covers pages
        // already built.
        adapter.setChosen(chosen.getSolar()[0], chosen);
        setAdapter(adapter);
        // No scroll animation; e.g. 2024.2 is page 124*12+1 = 1489.
        setCurrentItem(position(initDate[0], initDate[1]), false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onPagerChangeListener != null) {
                    onPagerChangeListener.onPagerChanged(position, CalendarUtil.positionToYearMonth(position, start[0], start[1]));
                }
            }
        });
    }

    public int position(int year, int month) {
        return CalendarUtil.yearMonthToPosition(year, month, attrsBean.getStartYearMonth()[0], attrsBean.getStartYearMonth()[1]);
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        onPagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        onSingleChooseListener = listener;
    }

    public void lastMonth() {
        setCurrentItem(getCurrentItem() - 1);
    }

    public void nextMonth() {
        setCurrentItem(getCurrentItem() + 1);
    }

    /** Chooses the day and shows its month. */
    public void toSpecifyDate(int year, int month, int day) {
        chosen = new DateBean(new int[]{year, month, day}, DateBean.TYPE_THIS);
        refreshDay();
        // Pages are redrawn before the switch, so the target page shows the new day whether it was
        // cached or is built now.
        setCurrentItem(position(year, month), false);
    }

    public void today() {
        int[] today = CalendarUtil.getCurrentDate();
        toSpecifyDate(today[0], today[1], today[2]);
    }

    /** Redraws the days of the pages in use. */
    public void refreshDay() {
        adapter.setChosen(chosen.getSolar()[0], chosen);
        // Walks every month page the adapter currently holds, by index through valueAt.
        for (int i = 0; i < adapter.getViews().size(); i++) {
            adapter.getViews().valueAt(i).setChosen(chosen.getSolar()[0], chosen);
        }
    }

    /** A tapped day of a month page. */
    public void choose(View monthView, DateBean date) {
        // MonthView only passes days of its shown month, so chosen stays TYPE_THIS like the days
        // set above.
        chosen = date;
        refreshDay();
        if (onSingleChooseListener != null) {
            onSingleChooseListener.onSingleChoose(monthView, date);
        }
    }
}
