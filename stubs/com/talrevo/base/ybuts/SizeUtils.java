// Stand-in for the ad/config framework's size helper (com.talrevo.base.ybuts): dp to pixels at the
// screen's density.
package com.talrevo.base.ybuts;

import android.content.res.Resources;

public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
