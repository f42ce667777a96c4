package com.xy.tool.sunny.calendarcore.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** One month page: the days in rows of seven, the chosen day on a filled circle, today in red. */
public class MonthView extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public AttrsBean attrsBean;
    public DateBean chosen;
    public List<DateBean> dates = new ArrayList<>();
    public int rows;

    public MonthView(Context context) {
        super(context);
        paint.setTextSize(CalendarUtil.sp2px(context, 14));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAttrsBean(AttrsBean attrsBean) {
        this.attrsBean = attrsBean;
    }

    /** The chosen day (year is its year); it is drawn highlighted when it is on this page. */
    public void setChosen(int year, DateBean chosen) {
        this.chosen = chosen;
        invalidate();
    }

    /** The grid's days, and the shown month's length, which sets how many rows are drawn. */
    public void setDates(List<DateBean> dates, int monthDays) {
        this.dates = dates;
        int offset = 0;
        while (dates.get(offset).getType() == DateBean.TYPE_LAST) offset++;
        // E.g. offset 3 and 31 days give (3 + 31 + 6) / 7 = 5 rows, and a 28-day month starting in
        // the first column gives 4.
        rows = (offset + monthDays + 6) / 7;
        invalidate();
    }

    public boolean isChosen(int[] solar) {
        return chosen != null && solar[0] == chosen.getSolar()[0] && solar[1] == chosen.getSolar()[1] && solar[2] == chosen.getSolar()[2];
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before setDates, which also avoids dividing by zero rows.
        if (rows == 0) return;
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows;
        int[] today = CalendarUtil.getCurrentDate();
        for (int i = 0; i < rows * 7; i++) {
            DateBean date = dates.get(i);
            int[] solar = date.getSolar();
            float x = cellWidth * (i % 7 + 0.5f);
            float y = cellHeight * (i / 7 + 0.5f);
            // This is the Calendar weekday of column i. With SUNDAY (1) first, column 6 gives (0 +
            // 6) % 7 + 1 = 7, SATURDAY.
            int weekday = (attrsBean.getFirstDayOfWeek() - 1 + i % 7) % 7 + 1;
            boolean weekend = weekday == Calendar.SUNDAY || weekday == Calendar.SATURDAY;
            // Only a day of the shown month is highlighted; the same date appearing as filler from
            // a neighboring month stays grey.
            if (date.getType() == DateBean.TYPE_THIS && isChosen(solar)) {
                paint.setColor(0xFF5C7FE0);
                canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) * 0.4f, paint);
                paint.setColor(Color.WHITE);
            } else if (date.getType() != DateBean.TYPE_THIS) {
                paint.setColor(0xFFBBBBBB);
            } else if (solar[0] == today[0] && solar[1] == today[1] && solar[2] == today[2] || weekend) {
                paint.setColor(0xFFE9495B);
            } else {
                paint.setColor(0xFF333333);
            }
            // Shifting by half of ascent plus descent centers the digits vertically on y.
            canvas.drawText(String.valueOf(solar[2]), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /** A tap on a day of the shown month chooses it through the CalendarView holding this page. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && rows > 0) {
            // min clamps a touch at the right or bottom edge, where x * 7 / width can reach 7.
            int column = Math.min(6, (int) (event.getX() * 7 / getWidth()));
            int row = Math.min(rows - 1, (int) (event.getY() * rows / getHeight()));
            DateBean date = dates.get(row * 7 + column);
            // The parent must be the CalendarView; any other parent makes the cast throw
            // ClassCastException.
            if (date.getType() == DateBean.TYPE_THIS) {
                ((CalendarView) getParent()).choose(this, date);
            }
        }
        // Returning true keeps this view receiving the gesture through ACTION_UP.
        return true;
    }
}
