// Stand-in for Umeng analytics (a service; the served classes fail bytecode verification on the
// JVM that hosts Robolectric): events are accepted and dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
