// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): a request for native ads
// of one placement.
package com.velrilio.sdk.natives;

import java.util.Map;

public class WMNativeAdRequest {
    private final String placementId;

    public WMNativeAdRequest(String placementId, String userId, int adCount, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
