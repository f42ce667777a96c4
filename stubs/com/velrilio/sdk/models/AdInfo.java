// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): what a shown ad reports.
// The stand-in network bids nothing, so its eCPM is "0".
package com.velrilio.sdk.models;

public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String geteCPM() {
        return "0";
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public int getNetworkId() {
        return 0;
    }
}
