// Stand-in for the ad/config framework's request callback (com.talrevo.base.yok): callers
// override the steps they need.
package com.talrevo.base.yok;

public abstract class YOkCallBack {
    public void success() {
    }

    public void error() {
    }

    public void finish() {
    }
}
