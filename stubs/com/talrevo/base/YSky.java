// Stand-in for the ad/config framework's facade (com.talrevo.base.YSky, a service that is not
// rebuilt here). Its ad switches come from the system property "sunny.ads" (read at each call;
// "on" turns ads on, anything else or unset leaves them off). It has no server: the config
// request answers at once, no ad position is configured (so the app's own mixed source serves
// every ad), and decode returns its input unchanged.
package com.talrevo.base;

import android.app.Activity;
import android.util.Log;
import com.talrevo.base.mode.YBean;
import com.talrevo.base.mode.YConfigs;
import com.talrevo.base.yok.YOkCallBack;

public final class YSky {
    public static final String ADS_SETTING = "sunny.ads";
    public static final String S_AGREEMENT_CLICK_EVENT = "agreement_click_event";
    public static final String XT_SPLASH = "xt_splash";
    public static final String XT_INTERSTITIAL = "xt_interstitial";
    public static final String XT_FULLVIDEO = "xt_fullvideo";
    public static final String XT_REWARDVIDEO = "xt_rewardvideo";
    public static final String XT_NATIVE = "xt_native";
    public static final String XT_NATIVE_RENDER = "xt_native_render";
    /** The luck source that needs no position bean: the app's own mixed source. */
    private static final int MIXED_LUCK_SOURCE = 7;
    private static final String TAG = "YSky";

    private static int requests;

    private YSky() {
    }

    public static void init(YConfigs config) {
    }

    /** The setting sunny.ads=on; the ad networks' stand-ins fill ads only with it too. */
    public static boolean adsOn() {
        return "on".equals(System.getProperty(ADS_SETTING));
    }

    public static boolean getYIsShow() {
        return adsOn();
    }

    public static boolean isYTagApp() {
        return adsOn();
    }

    public static int getOpenScreenSwitch() {
        return adsOn() ? 1 : 0;
    }

    public static int getAppLuckSource() {
        return MIXED_LUCK_SOURCE;
    }

    public static String decode(String value) {
        return value;
    }

    public static YBean findXBeanByPositionId(String positionId) {
        return null;
    }

    public static void reqYFirstSerConfig(YOkCallBack callBack, boolean newDevice) {
        callBack.success();
        callBack.finish();
    }

    public static void reqCount() {
        requests++;
        Log.i(TAG, "ad requests " + requests);
    }

    public static void deviceYActive() {
        Log.i(TAG, "device active");
    }

    public static void reportAgreementClick() {
        Log.i(TAG, "agreement click");
    }

    public static boolean isYBjFileExistx() {
        return true;
    }

    public static boolean isYMarker() {
        return false;
    }

    public static void writeYBjFilex(Activity activity) {
    }
}
