/*
 * Supplies one MonthView for each of a fixed number of ViewPager pages. Each position becomes a
 * year and month counted from attrsBean's start year-month, and its view is filled with that
 * month's dates and the shared chosen date. Pages that go off screen are queued and reused before
 * any new MonthView is created, and views maps each attached position to its view. setAttrsBean
 * must run before the first page is built, and a later setChosen reaches only pages built after
 * it.
 */
package com.xy.tool.sunny.calendarcore.weiget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;

public class CalendarPagerAdapter extends PagerAdapter {

    public LinkedList<MonthView> recycledViews = new LinkedList<>();
    public SparseArray<MonthView> views = new SparseArray<>();
    public int count;
    public int year;
    public DateBean chosen;
    public AttrsBean attrsBean;

    public CalendarPagerAdapter(int count) {
        this.count = count;
    }

    public void setAttrsBean(AttrsBean attrsBean) {
        this.attrsBean = attrsBean;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        MonthView v = (MonthView) object;
        container.removeView(v);
        // The removed page is queued for reuse and dropped from views, so views holds only pages
        // still attached.
        recycledViews.addLast(v);
        views.remove(position);
    }

    public SparseArray<MonthView> getViews() {
        return views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MonthView view;
        if (!recycledViews.isEmpty()) {
            view = recycledViews.removeFirst();
        } else {
            view = new MonthView(container.getContext());
        }
        int[] ym = CalendarUtil.positionToYearMonth(position, attrsBean.getStartYearMonth()[0], attrsBean.getStartYearMonth()[1]);
        view.setAttrsBean(attrsBean);
        // year and chosen come from setChosen and are the same for every page, unlike ym, which
        // depends on position.
        view.setChosen(year, chosen);
        view.setDates(CalendarUtil.getMonthDates(ym[0], ym[1], attrsBean.getFirstDayOfWeek()), CalendarUtil.getMonthDays(ym[0], ym[1]));
        views.put(position, view);
        container.addView(view);

        return view;
    }

    public void setChosen(int year, DateBean chosen) {
        this.year = year;
        this.chosen = chosen;
    }
}
