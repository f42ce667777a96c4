// Stand-in for the ad/config framework's application base class (com.talrevo.base, a service
// that is not rebuilt here). It only keeps the application context for the framework's helpers.
package com.talrevo.base.ybase;

import android.app.Application;
import android.content.Context;

public class YBastApp extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
