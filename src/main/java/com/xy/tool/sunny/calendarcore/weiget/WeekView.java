/*
 * Draws a single row of seven weekday labels, each centred in an equal-width column. The
 * constructor reads optional XML attributes for text colour, size and custom labels, then builds
 * the Paint from them. Labels 日 and 六 are drawn in a fixed red. Changing textSize later has no
 * effect until initPaint runs again.
 */
package com.xy.tool.sunny.calendarcore.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.xy.tool.sunny.R;

public class WeekView extends View {

    public String[] weekdays = {"日", "一", "二", "三", "四", "五", "六"};
    public int textSize = 12;
    public int textColor = Color.parseColor("#333333");
    public Paint paint;
    public Context context;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Must run before initPaint, which reads textColor and textSize.
        readAttributes(attrs);
        initPaint();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // With AT_MOST (wrap_content) the view uses 35dp of height and 300dp of width instead of
        // the offered size; other modes keep the spec size.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = CalendarUtil.dp2px(context, 35);
        }
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = CalendarUtil.dp2px(context, 300);
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();

        int height = getHeight();
        // Integer division can leave up to six pixels unused on the right; a width of 1000 gives
        // 142-pixel columns that cover 994.
        int eachWidth = width / 7;
        for (int i = 0; i < weekdays.length; i++) {
            String weekday = weekdays[i];
            // Weekend labels are matched by their text, so custom labels without 日 or 六 are never
            // drawn red; the others take the configured text colour.
            if ("日".equals(weekday) || "六".equals(weekday)) {
                paint.setColor(Color.parseColor("#E9495B"));
            } else {
                paint.setColor(textColor);
            }
            // Centres the label in column i; with eachWidth 142 and a 24-pixel label, column 2
            // starts at 284 + 59 = 343.
            int x = eachWidth * i + (eachWidth - (int) paint.measureText(weekday)) / 2;
            // ascent is negative and descent positive, so subtracting half their sum from the
            // mid-height puts the middle of the text on the view's centre line.
            int y = (int) (height / 2 - (paint.ascent() + paint.descent()) / 2);
            canvas.drawText(weekday, x, y, paint);
        }

    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
    }

    public final void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekView);
        String customWeekday = null;
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            // Indexes are positions in R.styleable.WeekView: 0 is colour, 1 size, 2 the custom
            // labels.
            if (index == 0) {
                textColor = typedArray.getColor(0, textColor);
            } else if (index == 1) {
                textSize = typedArray.getInteger(1, textSize);
            } else if (index == 2) {
                customWeekday = typedArray.getString(2);
            }
        }
        typedArray.recycle();

        // custom weekday labels are given as seven dot-separated names
        if (!TextUtils.isEmpty(customWeekday)) {
            String[] weeks = customWeekday.split("\\.");
            // A string that splits into any other count leaves the default labels as they are.
            if (weeks.length == 7) System.arraycopy(weeks, 0, weekdays, 0, 7);
        }
        // textSize is treated as sp, so both the default 12 and an XML value become pixels here.
        textSize = CalendarUtil.sp2px(context, textSize);
    }
}
