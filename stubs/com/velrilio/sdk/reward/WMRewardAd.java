// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): a reward video that loads
// at once, shows a plain full-screen view, and at its end rewards and closes.
package com.velrilio.sdk.reward;

import android.app.Activity;
import com.velrilio.sdk.WMStandIn;
import com.velrilio.sdk.models.AdInfo;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WMRewardAd {
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        WMStandIn.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onVideoAdLoadSuccess(request.getPlacementId());
            }
        });
    }

    public void show(Activity activity, Map<String, Object> options) {
        ready = false;
        AdInfo info = new AdInfo(request.getPlacementId());
        WMStandIn.playFullScreen(activity, "Reward video ad", () -> {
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

    public List<AdInfo> checkValidAdCaches() {
        return ready ? Collections.singletonList(new AdInfo(request.getPlacementId())) : Collections.emptyList();
    }

    public void destroy() {
        ready = false;
    }
}
