// Stand-in for the ad/config framework's activity register (com.talrevo.base.yuts): remembers the
// activities handed to it and finds a live one by class.
package com.talrevo.base.yuts;

import android.app.Activity;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class YIActivityUtil {
    private static final YIActivityUtil INSTANCE = new YIActivityUtil();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private YIActivityUtil() {
    }

    public static YIActivityUtil getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public Activity getActivity(Class<?> cls) {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && activity.getClass() == cls && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }
}
