// Part of the stand-in for the TopOn ad SDK (com.anythink): a load or play error.
package com.anythink.core.api;

public class AdError {
    private String fullErrorInfo;
    private String platformCode;

    public AdError(String fullErrorInfo) {
        this.fullErrorInfo = fullErrorInfo;
    }

    public String getFullErrorInfo() {
        return fullErrorInfo;
    }

    /**
     * platformCode is never set here, so this always returns null.
     */
    public String getPlatformCode() {
        return platformCode;
    }
}
