package com.talrevo.luck.listener;

/**
 * Outcome of starting the vivo ad SDK.
 */
public interface VivoInitCallback {
    void onSuccess();

    /**
     * Called instead of onSuccess when start-up fails; msg says why.
     */
    void onFail(String msg);
}
