// Stand-in for Umeng's SDK set-up (analytics service; the served com.umeng.umsdk:common classes
// fail bytecode verification on the JVM that hosts Robolectric): accepts the calls, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
