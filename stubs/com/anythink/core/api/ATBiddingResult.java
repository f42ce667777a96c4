// Part of the stand-in for the TopOn ad SDK (com.anythink): a custom network's bid outcome.
package com.anythink.core.api;

public class ATBiddingResult {
    private ATBiddingResult() {
    }

    /**
     * Both factories drop their arguments here; TopOn keeps the price and the failure message.
     */
    public static ATBiddingResult success(double price, String token, Object notice, ATAdConst.CURRENCY currency) {
        return new ATBiddingResult();
    }

    public static ATBiddingResult fail(String message) {
        return new ATBiddingResult();
    }
}
