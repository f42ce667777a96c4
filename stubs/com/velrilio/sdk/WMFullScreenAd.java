// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): what its interstitial and
// reward video share. An ad is ready once loaded, is the one cached ad until shown, and shows as a
// plain full-screen view that closes when its time is up.
package com.velrilio.sdk;

import android.app.Activity;
import com.velrilio.sdk.models.AdInfo;
import java.util.Collections;
import java.util.List;

public abstract class WMFullScreenAd {
    private final String placementId;
    private boolean ready;

    protected WMFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    protected String placementId() {
        return placementId;
    }

    public boolean isReady() {
        return ready;
    }

    /** Loads at once: the ad is ready when onLoaded runs; onNoFill runs instead while ads are off. */
    protected void load(Runnable onLoaded, Runnable onNoFill) {
        WMStandIn.load(() -> {
            ready = true;
            onLoaded.run();
        }, onNoFill);
    }

    /** Shows the loaded ad, which is then no longer ready. */
    protected void play(Activity activity, String label, Runnable onStart, Runnable onEnd) {
        ready = false;
        WMStandIn.playFullScreen(activity, label, onStart, onEnd);
    }

    public List<AdInfo> checkValidAdCaches() {
        return ready ? Collections.singletonList(new AdInfo(placementId)) : Collections.emptyList();
    }

    public void destroy() {
        ready = false;
    }
}
