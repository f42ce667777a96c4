// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): an interstitial that
// loads at once, shows a plain full-screen view and closes when its time is up.
package com.velrilio.sdk.interstitial;

import android.app.Activity;
import com.velrilio.sdk.WMFullScreenAd;
import com.velrilio.sdk.WMStandIn;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import java.util.Map;

public class WMInterstitialAd extends WMFullScreenAd {
    private WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        super(request.getPlacementId());
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> {
            if (listener != null) {
                listener.onInterstitialAdLoadSuccess(placementId());
            }
        }, () -> {
            if (listener != null) {
                listener.onInterstitialAdLoadError(new WindMillError(WMStandIn.NO_FILL), placementId());
            }
        });
    }

    public void show(Activity activity, Map<String, Object> options) {
        AdInfo info = new AdInfo(placementId());
        play(activity, "Interstitial ad", () -> {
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
}
