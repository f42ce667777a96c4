// Stand-in for the ad/config framework's key-value helper (com.talrevo.base.yuts): stores in
// MMKV's default store, the same store as the app's app.aqi.view.KeyValueStore, so a key set here
// is read there and back.
package com.talrevo.base.yuts;

import com.tencent.mmkv.MMKV;

public final class YMmkvUtils {
    private YMmkvUtils() {
    }

    public static void set(String key, Object value) {
        MMKV kv = MMKV.defaultMMKV();
        if (value == null) {
            kv.removeValueForKey(key);
        } else if (value instanceof Boolean) {
            kv.encode(key, (Boolean) value);
        } else if (value instanceof Integer) {
            kv.encode(key, (Integer) value);
        } else if (value instanceof Long) {
            kv.encode(key, (Long) value);
        } else {
            kv.encode(key, value.toString());
        }
    }

    public static boolean getBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key, false);
    }

    public static int getInt(String key, int defaultValue) {
        return MMKV.defaultMMKV().decodeInt(key, defaultValue);
    }
}
