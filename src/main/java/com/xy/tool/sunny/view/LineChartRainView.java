/*
 * Draws a row of forecast days as evenly spaced vertical grid lines, each marked with a rain
 * bitmap or a small circle, with a date under every other column and a highlighted column plus
 * rounded tooltip for the selected day. setData stores the list and onMeasure records the size.
 * Each onDraw first recomputes the horizontal padding and column spacing from those two, then
 * draws the date labels and the columns. A touch-down only stores its x coordinate; the next draw
 * maps it to a column index, which stays in selectedIndex until another touch lands inside a
 * column.
 */
package com.xy.tool.sunny.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.xy.tool.sunny.R;
import com.xy.tool.sunny.bean.weather.MojiForecastBean;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import app.aqi.view.DateFormatUtils;

public class LineChartRainView extends View {

    public Paint axisTextPaint, titleTextPaint;
    public Paint gridPaint;
    public Paint curvePaint;
    public Paint temperatureLinePaint, tooltipPaint, selectedTextPaint, tooltipLinePaint, glowPaint, whitePaint,
            pointFillPaint;

    public float viewHeight, viewWidth;
    public Bitmap rainIcon;


    public ArrayList<MojiForecastBean> forecastList;

    /**
     * stepX is the gap between adjacent columns and paddingX the x of the first column; both are
     * recomputed on every draw. touchX stays 0 until the first touch, and 0 means the first column
     * is selected.
     */
    public float stepX = 0, paddingX=0, touchX = 0;
    public int selectedIndex = 0;

    public LineChartRainView(Context context) {
        this(context, null);
    }

    public LineChartRainView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartRainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The padding lets a centred date label on the first or last column fit: half the width of a
     * five-character sample date in the axis paint, plus 6dp. The remaining width is split into
     * size-1 equal steps; e.g. a width of 1000px, padding of 40px and 8 entries give stepX = 920/7
     * ≈ 131.4. Needs viewWidth from onMeasure and a non-null list.
     */
    public final void updateLayoutMetrics() {
        Rect result = new Rect();

        axisTextPaint.getTextBounds("10/10", 0, 5, result);
        int dateLabelWidth = (result.right - result.left);
        paddingX = dateLabelWidth / 2 + AutoSizeUtils.dp2px(getContext(), 6);
        stepX = ((viewWidth - 2 * paddingX) / (forecastList.size() - 1));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData has supplied a list.
        if (forecastList == null) {
            return;
        }
        // Metrics are refreshed first because both drawing methods place everything from paddingX
        // and stepX. An exception in any step abandons the rest of this frame.
        try {
            updateLayoutMetrics();
            drawDateLabels(canvas);
            drawWeatherIcons(canvas);
        } catch (Exception e) {

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These cached sizes drive all of the layout and drawing math.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only the press position is kept; the column is resolved at draw time. Returning true
        // consumes the whole gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            invalidate();
        }
        return true;
    }

    /**
     * Stores the caller's list reference and schedules a redraw; the layout metrics follow on that
     * draw.
     */
    public void setData(ArrayList<MojiForecastBean> list) {
        forecastList = list;
        invalidate();

    }


    /**
     * For each entry, draws a vertical grid line from 20dp down to the chart bottom (view height
     * minus the sample label width minus 10px). Halfway along that line it centres a marker: a 6dp
     * by 7.5dp rain bitmap when the day's condition text contains the literal character and the
     * bitmap decoded, otherwise a circle with a 3dp radius. It then resolves the touched column
     * and draws that column's highlight line and tooltip.
     */
    public final void drawWeatherIcons(Canvas canvas) {
        for (int i = 0; i < forecastList.size(); i++) {
            Rect result = new Rect();
            axisTextPaint.getTextBounds("10/10", 0, 5, result);
            int dateLabelWidth = (result.right - result.left);
            canvas.drawLine(paddingX + stepX * i, AutoSizeUtils.dp2px(getContext(), 20) + 0,
                    paddingX + stepX * i, viewHeight - dateLabelWidth - 10, gridPaint);

            if (forecastList.get(i).getConditionDay().contains("雨") && rainIcon != null) {
                canvas.drawBitmap(rainIcon, null, new RectF(paddingX + stepX * i - AutoSizeUtils.dp2px(getContext(), 3),
                        AutoSizeUtils.dp2px(getContext(), 20) + ((viewHeight - dateLabelWidth - 10 - AutoSizeUtils.dp2px(getContext(), 20)) / 2) - AutoSizeUtils.dp2px(getContext(), 3.75f),
                        paddingX + stepX * i + AutoSizeUtils.dp2px(getContext(), 3),
                        AutoSizeUtils.dp2px(getContext(), 20) + ((viewHeight - dateLabelWidth - 10 - AutoSizeUtils.dp2px(getContext(), 20)) / 2) + AutoSizeUtils.dp2px(getContext(), 3.75f)), null);
            } else {
                canvas.drawCircle(paddingX + stepX * i, AutoSizeUtils.dp2px(getContext(), 20) + ((viewHeight - dateLabelWidth - 10 - AutoSizeUtils.dp2px(getContext(), 20)) / 2), AutoSizeUtils.dp2px(getContext(), 3), gridPaint);
            }

        }
        //绘制点击线以及数值
        if (touchX == 0) {
            selectedIndex = 0;
        } else if (touchX > (paddingX - stepX / 2)) {
            for (int i = 0; i < forecastList.size(); i++) {
                if ((paddingX - stepX / 2 + i * stepX) < touchX
                        && touchX <= paddingX - stepX / 2 + stepX * (i + 1)) {
                    selectedIndex = i;
                }
            }

        }

        Rect result = new Rect();
        axisTextPaint.getTextBounds("10/10", 0, 5, result);
        int dateLabelWidth = (result.right - result.left);
        canvas.drawLine(paddingX + stepX * selectedIndex, AutoSizeUtils.dp2px(getContext(), 20) + 0,
                paddingX + stepX * selectedIndex, viewHeight - dateLabelWidth - 10, tooltipLinePaint);


        // The tooltip text is the date reformatted from yyyy-MM-dd, then the day's condition, then
        // the lower and higher of the day and night temperatures as a range, so the order holds
        // whichever one is colder. A temperature that is not numeric throws and ends the frame.
        String value = DateFormatUtils.formatDate(
                DateFormatUtils.parseDate(forecastList.get(selectedIndex).getPredictDate(), "yyyy-MM-dd"), "MM月dd日")
                + " " + forecastList.get(selectedIndex).getConditionDay() +
                " " + Math.min(Integer.parseInt(forecastList.get(selectedIndex).getTempDay()), Integer.parseInt(forecastList.get(selectedIndex).getTempNight()))
                + "~" + Math.max(Integer.parseInt(forecastList.get(selectedIndex).getTempDay()), Integer.parseInt(forecastList.get(selectedIndex).getTempNight())) + "°";

        Rect result1 = new Rect();
        selectedTextPaint.getTextBounds(value, 0, value.length(), result1);
        int textWidth = (result1.right - result1.left);
        int textHeight = (result1.bottom - result1.top);

        // The bubble is the text width plus 6dp of horizontal padding on each side.
        int rectWidth = textWidth + 2 * AutoSizeUtils.dp2px(getContext(), 6);
        int offsetX = (rectWidth / 2);

        // finalOffsetX is measured from paddingX. If half the bubble is wider than the column's
        // distance from the first column, the bubble starts at paddingX. If half would reach
        // within 6dp of the right edge, the bubble's right edge is pinned at viewWidth - 1.
        // Otherwise it is centred on the line: with paddingX 40, the column at 300 and a bubble
        // 120 wide, the offset is 260 - 60 = 200, so the bubble spans 240 to 360.
        int finalOffsetX = 0;
        if ((paddingX + offsetX) > (stepX * selectedIndex + paddingX)) {
            finalOffsetX = 0;
        } else if (offsetX >= (viewWidth - (stepX * selectedIndex + paddingX + AutoSizeUtils.dp2px(getContext(), 6)))) {
            finalOffsetX = (int) (viewWidth - (textWidth + 2 * AutoSizeUtils.dp2px(getContext(), 6)) - paddingX) - 1;
        } else {
            finalOffsetX = (int) (stepX * selectedIndex - (textWidth + 2 * AutoSizeUtils.dp2px(getContext(), 6)) / 2);
        }

        // The bubble starts 2dp from the top, with 5dp of padding above and below the text height
        // and 4dp corner radii. The text baseline sits the text height plus 4dp below the top.
        canvas.drawRoundRect(new RectF(paddingX + finalOffsetX,
                        AutoSizeUtils.dp2px(getContext(), 2),
                        paddingX + finalOffsetX + textWidth + AutoSizeUtils.dp2px(getContext(), 6) * 2,
                        AutoSizeUtils.dp2px(getContext(), 2) + textHeight + AutoSizeUtils.dp2px(getContext(), 5) * 2),
                AutoSizeUtils.dp2px(getContext(), 4),
                AutoSizeUtils.dp2px(getContext(), 4), tooltipPaint);
        canvas.drawText(value, paddingX + finalOffsetX + AutoSizeUtils.dp2px(getContext(), 6),
                AutoSizeUtils.dp2px(getContext(), 2) + textHeight + AutoSizeUtils.dp2px(getContext(), 4),
                selectedTextPaint);

    }


    /**
     * Labels only the even indices (0, 2, 4, …), each reformatted to month/day and centred on its
     * column. Each baseline sits the label's height plus 6dp above the bottom.
     */
    public final void drawDateLabels(Canvas canvas) {
        for (int i = 0; i < forecastList.size(); i++) {
            if (i % 2 != 0) {
                continue;
            }

            String cellDate = forecastList.get(i).getPredictDate();//yyyy-MM-dd
            cellDate = DateFormatUtils.formatDate(DateFormatUtils.parseDate(cellDate, "yyyy-MM-dd"), "MM/dd");

            Rect result = new Rect();
            axisTextPaint.getTextBounds(cellDate, 0, cellDate.length(), result);
            int dateLabelWidth = (result.right - result.left);
            int dateLabelHeight = (result.bottom - result.top);
            canvas.drawText(cellDate, paddingX - dateLabelWidth / 2f + stepX * i,
                    viewHeight - dateLabelHeight - AutoSizeUtils.dp2px(getContext(), 6), axisTextPaint);
        }
    }




    /**
     * Runs from the constructor, so the bitmap and every paint exist before any draw. Sizes are
     * converted from dp so the chart scales with screen density. decodeResource can return null,
     * which drawWeatherIcons checks before drawing the bitmap.
     */
    public final void initPaints() {

        rainIcon = BitmapFactory.decodeResource(getResources(), R.drawable.dynamic_ic_cloud_rain);

        axisTextPaint = new Paint();
        axisTextPaint.setColor(Color.parseColor("#999999"));
        axisTextPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 12));
        axisTextPaint.setStyle(Paint.Style.FILL);
        axisTextPaint.setAntiAlias(true);

        titleTextPaint = new Paint();
        titleTextPaint.setColor(Color.parseColor("#333333"));
        titleTextPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 16));
        titleTextPaint.setStyle(Paint.Style.FILL);
        titleTextPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#F5F5F5"));
        gridPaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1));
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setAntiAlias(true);

        tooltipLinePaint = new Paint();
        tooltipLinePaint.setColor(Color.parseColor("#57D7E8"));
        tooltipLinePaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1.5f));
        tooltipLinePaint.setStyle(Paint.Style.FILL);
        tooltipLinePaint.setAntiAlias(true);

        temperatureLinePaint = new Paint();
        temperatureLinePaint.setColor(Color.parseColor("#F0625C"));
        temperatureLinePaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1.5f));
        temperatureLinePaint.setStyle(Paint.Style.STROKE);
        temperatureLinePaint.setStrokeCap(Paint.Cap.ROUND);
        temperatureLinePaint.setAntiAlias(true);


        curvePaint = new Paint();
        curvePaint.setColor(Color.parseColor("#57D7E8"));
        curvePaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1.5f));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeCap(Paint.Cap.ROUND);
        curvePaint.setAntiAlias(true);

        selectedTextPaint = new Paint();
        selectedTextPaint.setColor(Color.parseColor("#ffffff"));
        selectedTextPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 14));
        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setAntiAlias(true);

        tooltipPaint = new Paint();
        tooltipPaint.setColor(Color.parseColor("#57D7E8"));
        tooltipPaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 4));
        tooltipPaint.setStyle(Paint.Style.FILL);
        tooltipPaint.setStrokeCap(Paint.Cap.ROUND);
        tooltipPaint.setAntiAlias(true);

        glowPaint = new Paint();
        glowPaint.setColor(Color.parseColor("#F0625C"));
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setMaskFilter(new BlurMaskFilter(AutoSizeUtils.dp2px(getContext(), 2), BlurMaskFilter.Blur.OUTER));

        pointFillPaint = new Paint();
        pointFillPaint.setColor(Color.parseColor("#F0625C"));
        pointFillPaint.setStyle(Paint.Style.FILL);
        pointFillPaint.setStrokeCap(Paint.Cap.ROUND);
        pointFillPaint.setAntiAlias(true);

        whitePaint = new Paint();
        whitePaint.setColor(Color.parseColor("#FFFFFF"));
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setStrokeCap(Paint.Cap.ROUND);
        whitePaint.setAntiAlias(true);

    }
}
