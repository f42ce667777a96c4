package com.talrevo.luck.listener;

/**
 * What the caller of LuckSource hears: the ad was shown, and the request is over (closed or
 * failed), so the caller can go on.
 */
public interface YResultCallBack {
    void onSuccess();

    /**
     * May come without onSuccess when the request fails.
     */
    void onClose();
}
