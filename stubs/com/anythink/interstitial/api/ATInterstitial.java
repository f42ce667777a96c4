// Part of the stand-in for the TopOn ad SDK (com.anythink): an interstitial whose loaded ads are
// kept per placement (so a preload serves a later instance), shown as a plain full-screen view
// that closes when its time is up. Shares the WindMill stand-in's view and timing helper.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.velrilio.sdk.WMStandIn;
import java.util.HashSet;
import java.util.Set;

public class ATInterstitial {
    private static final Set<String> READY = new HashSet<>();
    private final String placementId;
    private ATInterstitialExListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialExListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return READY.contains(placementId);
    }

    public void load() {
        WMStandIn.load(() -> {
            READY.add(placementId);
            if (listener != null) {
                listener.onInterstitialAdLoaded();
            }
        }, () -> {
            if (listener != null) {
                listener.onInterstitialAdLoadFail(new AdError(WMStandIn.NO_FILL));
            }
        });
    }

    public void show(Activity activity) {
        READY.remove(placementId);
        ATAdInfo info = new ATAdInfo(placementId);
        WMStandIn.playFullScreen(activity, "Interstitial ad", () -> {
            if (listener != null) {
                listener.onInterstitialAdShow(info);
            }
        }, () -> {
            if (listener != null) {
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
