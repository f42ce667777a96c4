// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): a splash that loads at
// once, shows a plain view in the given container and closes when its time is up.
package com.velrilio.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.velrilio.sdk.WMStandIn;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

public class WMSplashAd {
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;
    private boolean ready;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAdOnly() {
        WMStandIn.load(() -> {
            ready = true;
            listener.onSplashAdSuccessLoad(request.getPlacementId());
        }, () -> listener.onSplashAdFailToLoad(new WindMillError(WMStandIn.NO_FILL), request.getPlacementId()));
    }

    public void showAd(ViewGroup container) {
        ready = false;
        AdInfo info = new AdInfo(request.getPlacementId());
        View view = WMStandIn.adView(container.getContext(), "Splash ad");
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WMStandIn.play(view, () -> listener.onSplashAdSuccessPresent(info), () -> listener.onSplashClosed(info, null));
    }
}
