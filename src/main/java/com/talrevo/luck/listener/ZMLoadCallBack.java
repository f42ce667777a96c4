package com.talrevo.luck.listener;

/**
 * Outcome of an ad preload.
 */
public interface ZMLoadCallBack {
    void success();

    /**
     * msg can be null; SigSplashListener passes error?.message.
     */
    void error(String msg);
}
