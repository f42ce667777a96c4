/*
 * Draws daily forecast temperatures as two polylines on one shared vertical scale. setData parses
 * each forecast's day and night temperatures to ints, tracks one minimum and maximum across both
 * series, formats the dates, then invalidates. onDraw maps every value into the band between a top
 * and a bottom margin using that shared range. It draws the day series with labels above its
 * points, the night series with labels below, and every second date along the bottom edge. Nothing
 * is drawn until setData has supplied at least two days.
 */
package com.xy.tool.sunny.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.xy.tool.sunny.bean.weather.MojiForecastBean;

import java.util.List;

import app.aqi.view.DateFormatUtils;
import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Temperature chart of daily forecasts: the day temperatures as a red curve and the night ones as a
 * blue curve, each point labelled with its value, and the dates of every other day below.
 */
public class LineChartView extends View {

    /**
     * Public, so callers can change colours or text sizes after construction; the constructor sets
     * all four.
     */
    public Paint axisTextPaint, dayPaint, nightPaint, valuePaint;
    /** Day and night temperatures, their range, and the "MM/dd" date labels, set by setData. */
    private int[] day, night;
    private int min, max;
    private String[] dates;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        axisTextPaint = paint("#999999", Paint.Style.FILL);
        axisTextPaint.setTextSize(AutoSizeUtils.dp2px(context, 12));
        valuePaint = paint("#333333", Paint.Style.FILL);
        valuePaint.setTextSize(AutoSizeUtils.dp2px(context, 11));
        dayPaint = paint("#F0625C", Paint.Style.STROKE);
        nightPaint = paint("#57D7E8", Paint.Style.STROKE);
    }

    private Paint paint(String color, Paint.Style style) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor(color));
        p.setStyle(style);
        // Every paint gets the 1.5dp stroke width, but it only affects the STROKE paints used for
        // the curves and dots.
        p.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1.5f));
        return p;
    }

    /**
     * Temperatures must be plain integer strings, since Integer.parseInt throws on anything else,
     * and dates must be "yyyy-MM-dd". An empty list leaves min and max at their sentinels, which
     * onDraw never reads because it needs two points.
     */
    public void setData(List<MojiForecastBean> list) {
        int n = list.size();
        day = new int[n];
        night = new int[n];
        dates = new String[n];
        min = Integer.MAX_VALUE;
        max = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            day[i] = Integer.parseInt(list.get(i).getTempDay());
            night[i] = Integer.parseInt(list.get(i).getTempNight());
            // Both series feed one range: a first item with day 30 and night 22 leaves min 22 and
            // max 30.
            min = Math.min(min, Math.min(day[i], night[i]));
            max = Math.max(max, Math.max(day[i], night[i]));
            dates[i] = DateFormatUtils.formatDate(DateFormatUtils.parseDate(list.get(i).getPredictDate(), "yyyy-MM-dd"), "MM/dd");
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two points are the minimum because stepX divides by n - 1.
        if (day == null || day.length < 2) {
            return;
        }
        int n = day.length;
        float paddingX = AutoSizeUtils.dp2px(getContext(), 20);
        float top = AutoSizeUtils.dp2px(getContext(), 24);
        float bottom = getHeight() - AutoSizeUtils.dp2px(getContext(), 36);
        // Points are spread evenly between the side paddings: with 7 days and 960px between the
        // paddings, stepX is 160px.
        float stepX = (getWidth() - 2 * paddingX) / (n - 1);
        // Math.max(1, ...) keeps the divisor non-zero when every temperature is equal; all points
        // then sit on the bottom line.
        float stepY = (bottom - top) / Math.max(1, max - min);
        // The offset is added to the point's y as the text baseline, so -6dp puts day labels above
        // the point and +14dp puts night labels below it, leaving room for the text height.
        drawCurve(canvas, day, min, paddingX, stepX, bottom, stepY, dayPaint, -AutoSizeUtils.dp2px(getContext(), 6));
        drawCurve(canvas, night, min, paddingX, stepX, bottom, stepY, nightPaint, AutoSizeUtils.dp2px(getContext(), 14));
        // Only even indices get a date, each centred under its point by subtracting half its
        // measured width.
        for (int i = 0; i < n; i += 2) {
            canvas.drawText(dates[i], paddingX + stepX * i - axisTextPaint.measureText(dates[i]) / 2, getHeight() - AutoSizeUtils.dp2px(getContext(), 6), axisTextPaint);
        }
    }

    private void drawCurve(Canvas canvas, int[] temps, int min, float paddingX, float stepX, float bottom, float stepY, Paint linePaint, float textOffset) {
        Path path = new Path();
        for (int i = 0; i < temps.length; i++) {
            float x = paddingX + stepX * i;
            // Screen y grows downward, so min lands on bottom: with min 20, stepY 10 and a
            // temperature of 25, y is bottom - 50.
            float y = bottom - (temps[i] - min) * stepY;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // The dot uses the stroke paint, so it shows as a ring.
            canvas.drawCircle(x, y, AutoSizeUtils.dp2px(getContext(), 2.5f), linePaint);
            String text = temps[i] + "°";
            canvas.drawText(text, x - valuePaint.measureText(text) / 2, y + textOffset, valuePaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
