/*
 * Builds a SplashAdView for a loaded bid ad and keeps it for getSplashView; each call replaces the
 * stored view. The caller's listener is wrapped so that every callback is dropped when it is null.
 * onAdTimeOver is handed to SdkContext.runOnMainThread instead of being called directly.
 */
package com.evvolin.view.splash;

import android.content.Context;
import android.view.View;

import com.evvolin.AdParams;
import com.evvolin.util.SdkContext;
import com.evvolin.util.bid.model.BidAd;

public class SplashAdCreator {
  public SplashAdView splashView;

  /**
   * 获取SplashView
   */
  public SplashAdView getSplashView() {
    return splashView;
  }

  /**
   * 创建需要展示的广告
   */
  public SplashAdView createSplashView(
      Context context,
      AdParams adParams,
      final BidAd loadAd,
      final UbixSplashActionListener actionListener,
      boolean isForeFetchWith) {
    // Construction sits outside the try, so a null loadAd or loadAd.ext throws to the caller
    // instead of reaching onError. The view takes the ad's ext.config and the isForeFetchWith
    // flag.
    splashView = new SplashAdView(context, adParams, loadAd.ext.config, isForeFetchWith);
    try {
      splashView.setUbixSplashActionListener(
          loadAd,
          new UbixSplashActionListener() {
            @Override
            public void onAdExposure() {
              if (actionListener != null) {
                actionListener.onAdExposure();
              }
            }

            /** 广告点击时调用 */
            @Override
            public void onAdClicked(View v) {
              if (actionListener != null) {
                actionListener.onAdClicked(v);
              }
            }

            /** 广告跳过时调用 */
            @Override
            public void onAdSkip() {
              if (actionListener != null) {
                actionListener.onAdSkip();
              }
            }

            /** 广告展示结束后回调该方法 */
            @Override
            public void onAdTimeOver() {
              if (actionListener != null) {
                // Only the time-over callback switches to the main thread; the other callbacks are
                // forwarded directly on the thread that calls them.
                SdkContext.runOnMainThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        actionListener.onAdTimeOver();
                      }
                    });
              }
            }

            /** 广告展示失败时调用 */
            @Override
            public void onError(int errorCode, String err) {
              if (actionListener != null) {
                actionListener.onError(errorCode, err);
              }
            }

            @Override
            public void onAdLoadSuccess() {
              if (actionListener != null) {
                actionListener.onAdLoadSuccess();
              }
            }

            @Override
            public void onAdRenderSuccess(View view) {
              if (actionListener != null) {
                actionListener.onAdRenderSuccess(view);
              }
            }

            @Override
            public void showPrice(long showPrice) {
              if (actionListener != null) {
                actionListener.showPrice(showPrice);
              }
            }
          });
    } catch (Exception e) {
      // The error uses code -1 with the exception message as its text.
      if (actionListener != null) {
        actionListener.onError(-1, e.getMessage());
      }
    }
    // If listener wiring throws, the caller hears of it through onError; the view is still
    // returned, but without any callbacks attached.
    return splashView;
  }
}
