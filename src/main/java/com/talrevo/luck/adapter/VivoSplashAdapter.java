/*
 * Bridges a vivo unified splash ad into the AnyThink mediation splash adapter interface.
 * loadCustomNetworkAd (plain load) or startBiddingRequest (client-side bidding) reads app_id and
 * unit_id from a settings map and starts SDK init through LuckHelper. Then startLoad builds a
 * UnifiedVivoSplashAd whose listener forwards load, bid, show, click and dismiss events to the
 * mediation listeners. The view the SDK delivers is kept in adView, which isAdReady checks and
 * show attaches to the caller's container, while skip, time-over and destory hide and drop it. The
 * plain path starts loading right after calling init without waiting for it, whereas the bidding
 * path loads only from the init success callback.
 */
package com.talrevo.luck.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.talrevo.luck.listener.VivoInitCallback;
import com.talrevo.luck.utils.LuckHelper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.Map;

public class VivoSplashAdapter extends CustomSplashAdapter {
    public final static String TAG = "VivoSplashAdapter";
    /**
     * Set by each startLoad before loadAd is called, because onAdReady reads the price from it.
     */
    public UnifiedVivoSplashAd splashAd;
    /**
     * Empty by default; loadCustomNetworkAd reports a load error and stops while it is still
     * empty, but startBiddingRequest does not check it.
     */
    public String unitId = "";
    public String appId = "";

    /**
     * The splash view handed over by onAdReady; it is null before the ad is ready and after skip,
     * time-over or destory, and that keeps isAdReady false.
     */
    public View adView;

    @Override
    public void destory() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
            adView = null;
        }
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public boolean isAdReady() {
        // Both are needed: splashAd exists as soon as a load starts, but adView only once the SDK
        // has rendered the ad.
        return splashAd != null && adView != null;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> setting, Map<String, Object> localExtrasMap) {
        Log.e(TAG, "loadCustomNetworkAd---");
        // A missing key keeps the earlier value; a key mapped to null throws in toString, is
        // caught here, and leaves any value already read.
        try {
            if (setting.containsKey("app_id")) {
                appId = setting.get("app_id").toString();
            }
            if (setting.containsKey("unit_id")) {
                unitId = setting.get("unit_id").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
            return;
        }
        // No init callback is given, so startLoad below runs without waiting for init to finish.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, null);
        startLoad(context, null);
    }

    /**
     * On the plain load path biddingListener is null, so every bid report below is skipped and
     * only mLoadListener hears the outcome.
     */
    private void startLoad(Context context, ATBiddingListener biddingListener) {
        UnifiedVivoSplashAdListener adListener = new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdFailed(@NonNull VivoAdError vivoAdError) {
                Log.d(TAG, "onAdFailed: " + vivoAdError.getMsg());
                if (biddingListener != null) {
                    // A failed load fails the bid and also reports the SDK's code and message as a
                    // load error.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()), null);
                }
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(vivoAdError.getCode() + "", vivoAdError.getMsg() + "");
                }
            }

            @Override
            public void onAdReady(@NonNull View view) {
                Log.d(TAG, "onAdReady");
                adView = view;

                // The bidder hears of a win only when the SDK gives a positive price or a
                // non-empty price level. With neither, the bid fails.
                if (splashAd.getPrice() > 0 || !TextUtils.isEmpty(splashAd.getPriceLevel())) {
                    if (biddingListener != null) {
                        // The win notice and bid success are sent only when bidding; the bid id is
                        // appId followed by the current time in milliseconds, and the price is
                        // given in RMB cents.
                        splashAd.sendWinNotification(splashAd.getPrice());
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(splashAd.getPrice(), appId + System.currentTimeMillis(), null, ATAdConst.CURRENCY.RMB_CENT), null);
                    }
                } else if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("vivo splash has no price"), null);
                }
                // The load listener hears of a cached ad even when the bid failed for lack of a
                // price.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip");
                // The view is hidden and dropped before dismissal is reported, so isAdReady turns
                // false and a later show adds nothing.
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    adView = null;
                }
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdTimeOver() {
                Log.d(TAG, "onAdTimeOver");
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    adView = null;
                }
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }
        };

        AdParams.Builder builder = new AdParams.Builder(unitId);
        // mFetchAdTimeout comes from the mediation base class and bounds how long the SDK may take
        // to fetch.
        builder.setFetchTimeout(mFetchAdTimeout);
        builder.setSplashOrientation(1);
        AdParams adParams = builder.build();

        // The context must be an Activity, or the cast throws; on the bidding path that throw is
        // caught and reported as a failed bid.
        splashAd = new UnifiedVivoSplashAd((Activity) context, adListener, adParams);
        splashAd.loadAd();
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // With no ready view nothing happens; otherwise the container is made visible and emptied
        // so that the splash view is its only child.
        if (adView != null) {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(adView);
        }
    }

    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        Log.e(TAG, "startBiddingRequest---");
        try {
            if (serverExtra.containsKey("app_id")) {
                appId = serverExtra.get("app_id").toString();
            }
            if (serverExtra.containsKey("unit_id")) {
                unitId = serverExtra.get("unit_id").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, new VivoInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    startLoad(context, biddingListener);
                } catch (Throwable e) {
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()), null);
                    }
                }
            }

            @Override
            public void onFail(@Nullable String s) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(s), null);
                }
            }
        });
        return true;
    }

    @Override
    public String getNetworkName() {
        return "vivo";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "5.9.8.7";
    }
}
