// Part of the stand-in for the TopOn ad SDK (com.anythink): receives a custom network's bid.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, Object baseAd);
}
