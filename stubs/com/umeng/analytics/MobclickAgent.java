// Stand-in for Umeng analytics (com.umeng.umsdk:common is served, but its classes fail the desktop
// JVM's bytecode verifier, so they can't load under Robolectric): an event is only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }

    /**
     * Ignores the mode, unlike Umeng, which sets how pages are collected.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
