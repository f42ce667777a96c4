// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk, a service that is not
// rebuilt here): what its stand-in ads share. Callbacks are posted to the main looper, as the SDK
// delivers them; an ad shows a plain labelled view and ends after AD_LENGTH_MS. Ads fill only
// with the setting sunny.ads=on (YSky.adsOn); otherwise every load answers "no fill".
package com.velrilio.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.talrevo.base.YSky;

public final class WMStandIn {
    public static final long AD_LENGTH_MS = 5000;
    public static final String NO_FILL = "no fill";

    private WMStandIn() {
    }

    /** Posts onFill when ads are on, else onNoFill, as a network's answer to a load. */
    public static void load(Runnable onFill, Runnable onNoFill) {
        post(YSky.adsOn() ? onFill : onNoFill);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public static TextView adView(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(22);
        view.setTextColor(Color.parseColor("#222222"));
        view.setBackgroundColor(Color.parseColor("#FFE082"));
        return view;
    }

    /** Covers the activity's content with a plain ad view, as a full-screen ad does, and plays it. */
    public static void playFullScreen(Activity activity, String label, Runnable onStart, Runnable onEnd) {
        View view = adView(activity, label);
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        play(view, onStart, onEnd);
    }

    /** Plays a shown ad view: onStart is posted; after AD_LENGTH_MS the view goes and onEnd runs. */
    public static void play(View view, Runnable onStart, Runnable onEnd) {
        post(onStart);
        postDelayed(() -> {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            onEnd.run();
        }, AD_LENGTH_MS);
    }
}
