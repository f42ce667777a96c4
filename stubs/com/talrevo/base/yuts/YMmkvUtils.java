// Stand-in for the ad/config framework's key-value helper (com.talrevo.base.yuts): stores through
// the app's app.aqi.view.KeyValueStore, so a key set here is read there and back.
package com.talrevo.base.yuts;

import app.aqi.view.KeyValueStore;

public final class YMmkvUtils {
    private YMmkvUtils() {
    }

    public static void set(String key, Object value) {
        KeyValueStore.INSTANCE.put(key, value);
    }

    public static boolean getBoolean(String key) {
        return KeyValueStore.INSTANCE.getBoolean(key, false);
    }

    public static int getInt(String key, int defaultValue) {
        return KeyValueStore.INSTANCE.getInt(key, defaultValue);
    }
}
