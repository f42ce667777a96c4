/*
 * Single-method callback that hands its receiver one int, num.
 */
package com.talrevo.luck.listener;

public interface MixLoadCallBack {
    void requestNum(int num);
}
