// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): an interstitial that
// loads at once, shows a plain full-screen view and closes when its time is up.
package com.velrilio.sdk.interstitial;

import android.app.Activity;
import com.velrilio.sdk.WMStandIn;
import com.velrilio.sdk.models.AdInfo;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WMInterstitialAd {
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private boolean ready;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        WMStandIn.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onInterstitialAdLoadSuccess(request.getPlacementId());
            }
        });
    }

    public void show(Activity activity, Map<String, Object> options) {
        ready = false;
        AdInfo info = new AdInfo(request.getPlacementId());
        WMStandIn.playFullScreen(activity, "Interstitial ad", () -> {
            if (listener != null) {
                listener.onInterstitialAdPlayStart(info);
            }
        }, () -> {
            if (listener != null) {
                listener.onInterstitialAdPlayEnd(info);
                listener.onInterstitialAdClosed(info);
            }
        });
    }

    public List<AdInfo> checkValidAdCaches() {
        return ready ? Collections.singletonList(new AdInfo(request.getPlacementId())) : Collections.emptyList();
    }

    public void destroy() {
        ready = false;
    }
}
