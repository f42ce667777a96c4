/*
 * Draws a half-circle sun path with a marker for how much of the day's daylight has passed, plus
 * four time labels. setMoonSun parses the forecast's sunrise and sunset as full date-times, builds
 * labels from the HH:mm part of all four times, then invalidates. onDraw sizes the arc to fit both
 * the width and the height, places the sun from the current clock time, and writes the labels in
 * two rows under the arc's baseline.
 */
package com.xy.tool.sunny.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.xy.tool.sunny.bean.weather.MojiForecastBean;

import java.util.Calendar;
import java.util.Date;

import app.aqi.view.DateFormatUtils;
import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * The day's sun arc from sunrise to sunset with the sun at the current time of day, and the
 * sunrise, sunset, moonrise and moonset times below it.
 */
public class TodayMoonSunView extends View {
    /**
     * Sunrise, sunset, moonrise and moonset are all parsed with this pattern, both here and in
     * time().
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public Paint arcPaint, sunPaint, textPaint;
    /** The day's sunrise and sunset, and the four "日出 HH:mm"-style labels, set by setMoonSun. */
    private Date rise, set;
    private String[] labels;

    public TodayMoonSunView(Context context) {
        this(context, null);
    }

    public TodayMoonSunView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.parseColor("#FFC44D"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(AutoSizeUtils.dp2px(context, 1.5f));
        sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sunPaint.setColor(Color.parseColor("#FF8A00"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(AutoSizeUtils.dp2px(context, 12));
    }

    public void setMoonSun(MojiForecastBean bean) {
        rise = DateFormatUtils.parseDate(bean.getSunrise(), PATTERN);
        set = DateFormatUtils.parseDate(bean.getSunset(), PATTERN);
        labels = new String[]{"日出 " + time(bean.getSunrise()), "日落 " + time(bean.getSunset()),
                "月出 " + time(bean.getMoonrise()), "月落 " + time(bean.getMoonset())};
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labels == null) {
            return;
        }
        float pad = AutoSizeUtils.dp2px(getContext(), 24);
        float textSpace = AutoSizeUtils.dp2px(getContext(), 40);
        // The radius is the smaller of half the padded width and the height left after the padding
        // and label space. For example, 360x200px with pad 24 and textSpace 40 gives min(156, 136)
        // = 136.
        float radius = Math.min((getWidth() - 2 * pad) / 2, getHeight() - textSpace - pad);
        if (radius <= 0) {
            return;
        }
        // cy is the arc's baseline, which puts the top of the arc at pad.
        float cx = getWidth() / 2f, cy = pad + radius;
        // Starting at 180° and sweeping 180° draws the upper half, from the left end over to the
        // right end.
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, 180, 180, false, arcPaint);
        // The sun sits on the arc at the share of that day's daylight gone by this time of day,
        // clamped to the ends.
        if (rise != null && set != null && set.after(rise)) {
            Calendar now = Calendar.getInstance();
            Calendar day = Calendar.getInstance();
            day.setTime(rise);
            // Only the current hour and minute are copied onto the sunrise's date. The marker
            // therefore depends on the time of day alone, not on which day the forecast is for.
            day.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            day.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
            // For example, rise 06:00, set 18:00 and now 09:00 give share 0.25. Times before
            // sunrise clamp to 0 and times after sunset clamp to 1.
            double share = Math.max(0, Math.min(1, (day.getTimeInMillis() - rise.getTime()) * 1.0 / (set.getTime() - rise.getTime())));
            // Share 0 gives angle π (the left end) and share 1 gives 0 (the right end); 0.25 gives
            // 3π/4, left of the top.
            double angle = Math.PI * (1 - share);
            // The sine is subtracted because screen y grows downward, so the marker rises above
            // cy.
            canvas.drawCircle((float) (cx + radius * Math.cos(angle)), (float) (cy - radius * Math.sin(angle)),
                    AutoSizeUtils.dp2px(getContext(), 6), sunPaint);
        }
        // Rows are 1.4 text sizes apart, starting one row below the baseline: sun times on the
        // first row, moon times on the second, each pair aligned to the left and right padding.
        float line = textPaint.getTextSize() * 1.4f;
        canvas.drawText(labels[0], pad, cy + line, textPaint);
        canvas.drawText(labels[1], getWidth() - pad - textPaint.measureText(labels[1]), cy + line, textPaint);
        canvas.drawText(labels[2], pad, cy + 2 * line, textPaint);
        canvas.drawText(labels[3], getWidth() - pad - textPaint.measureText(labels[3]), cy + 2 * line, textPaint);
    }

    private static String time(String dateTime) {
        return DateFormatUtils.formatDate(DateFormatUtils.parseDate(dateTime, PATTERN), "HH:mm");
    }
}
