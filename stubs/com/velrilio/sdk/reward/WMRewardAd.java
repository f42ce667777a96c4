// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): a reward video that loads
// at once, shows a plain full-screen view, and at its end rewards and closes.
package com.velrilio.sdk.reward;

import android.app.Activity;
import com.velrilio.sdk.WMFullScreenAd;
import com.velrilio.sdk.WMStandIn;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import java.util.Map;

public class WMRewardAd extends WMFullScreenAd {
    private WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        super(request.getPlacementId());
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> {
            if (listener != null) {
                listener.onVideoAdLoadSuccess(placementId());
            }
        }, () -> {
            if (listener != null) {
                listener.onVideoAdLoadError(new WindMillError(WMStandIn.NO_FILL), placementId());
            }
        });
    }

    public void show(Activity activity, Map<String, Object> options) {
        AdInfo info = new AdInfo(placementId());
        play(activity, "Reward video ad", () -> {
            if (listener != null) {
                listener.onVideoAdPlayStart(info);
            }
        }, () -> {
            if (listener != null) {
                listener.onVideoAdPlayEnd(info);
                listener.onVideoRewarded(info, new WMRewardInfo());
                listener.onVideoAdClosed(info);
            }
        });
    }
}
