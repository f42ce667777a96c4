/*
 * Scales byte or KB counts into a plain number for display and formats it with up to two decimals;
 * SizeEntry keeps only the number, not the unit. The class also reads the screen width from the
 * application instance's window service.
 */
package com.xy.tool.sunny.ui.connect.speed;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.xy.tool.sunny.app.QstqMyApplication;

import java.text.DecimalFormat;

/**
 * 网速格式化工具
 */

public class DSSizeUtils {

    /**
     * Divides by the largest power of 1024, up to 1024 cubed, that does not exceed d: 1536 gives
     * 1.5 and 3145728 gives 3.0.
     */
    public static SizeEntry formatSize(long d) {
        if (d == 0) {
            return new SizeEntry(0);
        }
        if (d < 1024) {
            return new SizeEntry(d);
        }
        if (d < 1024 * 1024) {
            return new SizeEntry(d / 1024.0);
        }
        if (d < 1024 * 1024 * 1024) {
            return new SizeEntry(d / (double) (1024 * 1024));
        } else {
            return new SizeEntry(d / (double) (1024 * 1024 * 1024));
        }
    }

    /**
     * Every nonzero input is divided by 1024, so 512 gives 0.5.
     */
    public static SizeEntry formatKbSize(long d) {
        if (d == 0) {
            return new SizeEntry(0);
        }
        if (d < 1024) {
            return new SizeEntry(d / 1024.0);
        }
        if (d < 1024 * 1024) {
            return new SizeEntry(d / 1024.0);
        }

        return new SizeEntry(d / 1024.0);

    }

    /**
     * Trailing zeros are dropped, with two decimals below 100 and one from 100 up: 3.10 gives 3.1
     * and 123.46 gives 123.5.
     */
    public static String formatDouble(double number) {
        DecimalFormat df = new DecimalFormat("##.##");
        if (number >= 100) {
            df = new DecimalFormat("##.#");
        }
        return df.format(number);// 返回的是String类型
    }

    public static class SizeEntry {

        public final double value;

        public SizeEntry(double value) {
            super();
            this.value = value;
        }

        @Override
        public String toString() {
            return formatDouble(value);
        }

    }


    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) QstqMyApplication.Companion.getSharedInstance().getSystemService(Context.WINDOW_SERVICE);
        if (null == wm) {
            return -1;
        } else {
            Point point = new Point();
            int sysVersionCode = Build.VERSION.SDK_INT;
            // From API 17 the real display size, including system bars, is read; earlier versions
            // get the usable size.
            if (sysVersionCode >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }

            return point.x;
        }
    }
}
