// Part of the stand-in for the TopOn ad SDK (com.anythink): the base of a custom network's splash
// adapter. The SDK fills the listeners and the timeout before it loads one; the stand-in SDK loads
// none, so these adapters stay idle here.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import com.anythink.core.api.ATBiddingListener;
import java.util.Map;

public abstract class CustomSplashAdapter {
    protected LoadListener mLoadListener;
    protected ImpressionListener mImpressionListener;
    protected int mFetchAdTimeout;

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract boolean isAdReady();

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void show(Activity activity, ViewGroup container);

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        return false;
    }

    public abstract String getNetworkName();

    public abstract String getNetworkSDKVersion();

    public interface LoadListener {
        void onAdCacheLoaded();

        void onAdLoadError(String code, String message);
    }

    public interface ImpressionListener {
        void onSplashAdShow();

        void onSplashAdClicked();

        void onSplashAdDismiss();
    }
}
