// Stand-in for the ad/config framework's device helper (com.talrevo.base.ybuts): the device's
// model as Android reports it.
package com.talrevo.base.ybuts;

import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
