// Stand-in for the ad/config framework's device helper (com.talrevo.base.ybuts): the device's
// maker and model as Android reports them.
package com.talrevo.base.ybuts;

import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
