// Stand-in for the ad/config framework's toast helper (com.talrevo.base.ybuts): shows a real toast
// on the application context that YBastApp keeps.
package com.talrevo.base.ybuts;

import android.widget.Toast;
import com.talrevo.base.ybase.YBastApp;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        if (YBastApp.getAppContext() != null) {
            Toast.makeText(YBastApp.getAppContext(), text, duration).show();
        }
    }
}
