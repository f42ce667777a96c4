/*
 * Draws a fixed-size line chart of named values: the names along the bottom, a horizontal baseline
 * above them, each value as text near the top, and a smoothed curve through the values. setData
 * must run before the chart can draw, because it stores the list and derives barWidth and scale
 * from it. onDraw then reads those fields through four drawing helpers that share the same layout
 * fields: each item owns one barWidth-wide slot, starting at paddingLeft. The sizes and paints are
 * built once, in the constructor.
 */
package com.xy.tool.sunny.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.xy.tool.sunny.bean.QualityParameterBean;

import java.util.ArrayList;

import app.aqi.view.DisplayUtil;

public class TodayAriView extends View {
    public ArrayList<QualityParameterBean> data;
    public int width;
    public int height;
    public int paddingLeft;
    public int paddingRight;
    public int barWidth;
    public TextPaint labelPaint;
    public int axisOffset;
    public int labelHeight;
    public TextPaint valuePaint;
    public int valueOffset;
    public int topMargin;
    public Paint linePaint;
    /**
     * Pixels per value unit, set in setData; a value v is drawn scale * v pixels above the
     * baseline.
     */
    public float scale;
    public Paint gridPaint;

    public TodayAriView(Context context) {
        this(context, null);
    }

    public TodayAriView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayAriView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
    }

    /**
     * Each gap is converted from dp to pixels once, here. Every drawing method works in these
     * pixel values, so changing one dp value here moves the whole layout.
     */
    public final void initSizes() {
        width = DisplayUtil.getScreenWidth(getContext());
        height = DisplayUtil.dp2px(getContext(), 145f);
        paddingLeft = DisplayUtil.dp2px(getContext(), 12f);
        paddingRight = DisplayUtil.dp2px(getContext(), 12f);
        topMargin = DisplayUtil.dp2px(getContext(), 20f);
        axisOffset = DisplayUtil.dp2px(getContext(), 12f);
        labelHeight = DisplayUtil.dp2px(getContext(), 20f);
        valueOffset = DisplayUtil.dp2px(getContext(), 20f);
        initPaints();
    }

    public final void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#57D7E8"));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtil.dp2px(getContext(), 1f));


        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#F5F5F5"));
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(DisplayUtil.dp2px(getContext(), 1f));

        labelPaint = new TextPaint();
        labelPaint.setColor(Color.parseColor("#333333"));
        labelPaint.setTextSize(DisplayUtil.dp2px(getContext(), 12f));
        labelPaint.setAntiAlias(true);

        valuePaint = new TextPaint();
        valuePaint.setColor(Color.parseColor("#999999"));
        valuePaint.setTextSize(DisplayUtil.dp2px(getContext(), 12f));
        valuePaint.setAntiAlias(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the measured size with the screen width and a 145dp height, whatever the parent
        // asks for. This is the same width that setData divides into slots.
        setMeasuredDimension(width, height);
    }

    public void setData(ArrayList<QualityParameterBean> data) {
        this.data = data;
        // Integer division: each item gets an equal slot, and any leftover pixels fall to the
        // right of the last slot. An empty list has no slots, and onDraw draws nothing for it.
        barWidth = data.isEmpty() ? 0 : (width - paddingLeft - paddingRight) / data.size();

        // Starts at 0, so max is the largest value, or 0 if every value is 0 or less.
        int max = 0;
        for (int i = 0; i < this.data.size(); i++) {
            if (this.data.get(i).getValue() > max) {
                max = this.data.get(i).getValue();
            }
        }
        // pixels per value unit within the drawable chart area
        scale = (this.height - axisOffset - topMargin - labelHeight - valueOffset - axisOffset) * 1.0f / max;
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without this guard, setData would have to run before the first draw; the helpers index
        // into data and divide it into slots.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Drawing order sets the stacking: the curve is painted last, so it lies over the baseline
        // and any text.
        drawLabels(canvas);
        drawBaseline(canvas);
        drawValues(canvas);
        drawCurve(canvas);
    }

    public final void drawValues(Canvas canvas) {
        for (int i = 0; i < data.size(); i++) {
            float textWidth = valuePaint.measureText("" + data.get(i).getValue());
            // Centers the text in its slot. With a 1080px screen and 36px side padding, six items
            // give barWidth 168, so item 2 centers at 36 + 336 + 84 = 456.
            int x = (int) (paddingLeft + i * barWidth + (barWidth / 2 - textWidth / 2f));
            int y = topMargin + valueOffset;
            canvas.drawText("" + data.get(i).getValue(), x, y, valuePaint);
        }
    }

    public final void drawCurve(Canvas canvas) {
        PointF bezierPointer1, bezierPointer2, start, end;
        start = new PointF();
        end = new PointF();
        Path path = new Path();
        // Draws one segment for each adjacent pair, so one item draws no curve. At density 3 the
        // usable height is 435-36-60-60-60-36 = 183px; with max 100, scale is 1.83, and a value of
        // 100 is drawn at y = 339 - 183 = 156.
        for (int i = 0; i < data.size() - 1; i++) {
            // The first segment starts at the left edge of the first slot, not at its center, so
            // the curve reaches the paddingLeft edge.
            if (i == 0) {
                start.x = paddingLeft + barWidth * i;
            } else {
                start.x = paddingLeft + barWidth * i + (barWidth / 2);
            }

            start.y = height - labelHeight - axisOffset - scale * data.get(i).getValue();
            // Likewise, the last segment ends at the right edge of the last slot, so the curve
            // spans every slot's full width.
            if (i == data.size() - 2) {
                //如果是倒数第二个点
                end.x = paddingLeft + barWidth * (i + 1) + barWidth;
            } else {
                end.x = paddingLeft + barWidth * (i + 1) + (barWidth / 2);
            }
            end.y = (height - labelHeight - axisOffset) - scale * (data.get(i + 1).getValue());
            bezierPointer1 = new PointF();
            bezierPointer2 = new PointF();
            // Both control points sit at the horizontal midpoint, one at each end's height. This
            // makes the curve leave and arrive flat, giving an S-shaped step between values.
            bezierPointer1.x = (start.x + end.x) / 2;
            bezierPointer1.y = start.y;
            bezierPointer2.x = bezierPointer1.x;
            bezierPointer2.y = end.y;
            path.moveTo(start.x, start.y);
            path.cubicTo(bezierPointer1.x, bezierPointer1.y, bezierPointer2.x, bezierPointer2.y, end.x, end.y);
            canvas.drawPath(path, linePaint);
        }


    }

    public final void drawBaseline(Canvas canvas) {
        // The baseline lies at the top of the label band and covers barWidth * size pixels, which
        // leaves out the leftover pixels from the integer division.
        canvas.drawLine(paddingLeft, height - axisOffset - labelHeight,
                paddingLeft + barWidth * data.size(), height - axisOffset - labelHeight, gridPaint);

    }

    public final void drawLabels(Canvas canvas) {
        for (int i = 0; i < data.size(); i++) {
            float textWidth = labelPaint.measureText(data.get(i).getName());
            int x = (int) (paddingLeft + i * barWidth + (barWidth / 2 - textWidth / 2f));
            // The text baseline sits half the font height below the middle of the label band
            // (labelHeight / 2 is integer division). This roughly centers the text vertically
            // between the chart baseline and axisOffset above the bottom.
            int y = (int) (height - axisOffset -
                    (labelHeight / 2 - ((labelPaint.getFontMetrics().bottom - labelPaint.getFontMetrics().top) / 2f)));
            canvas.drawText(data.get(i).getName(), x, y, labelPaint);
        }

    }
}
