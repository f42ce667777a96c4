// Part of the stand-in for the TopOn ad SDK (com.anythink, a service that is not rebuilt here):
// what a shown ad reports. The stand-in network bids nothing.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Always 0 here; TopOn reports the served ad's eCPM.
     */
    public double getEcpm() {
        return 0;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getAdsourceId() {
        return "stand-in";
    }

    public int getNetworkFirmId() {
        return 0;
    }
}
