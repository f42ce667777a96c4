// Part of the stand-in for the vivo ad SDK (com.vivo.mobilead): a splash that delivers a plain view
// at once; once the view is on screen it reports the show and, when its time is up, the end.
// Shares the WindMill stand-in's view and timing helper.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;
import com.velrilio.sdk.WMStandIn;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        View view = WMStandIn.adView(activity, "Splash ad");
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow();
                WMStandIn.postDelayed(listener::onAdTimeOver, WMStandIn.AD_LENGTH_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        WMStandIn.load(() -> listener.onAdReady(view), () -> listener.onAdFailed(new VivoAdError(WMStandIn.NO_FILL)));
    }

    public int getPrice() {
        return 0;
    }

    public String getPriceLevel() {
        return "";
    }

    public void sendWinNotification(int price) {
    }

    public void destroy() {
    }
}
