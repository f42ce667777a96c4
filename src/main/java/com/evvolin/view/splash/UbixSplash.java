/*
 * Loads and shows a splash ad for one slot. loadAd checks the slot; requestAd then reports the
 * request start and creates a SplashAdController that loads the ad. showAd, getSourceUrls and
 * onDestroy act on that controller. Because splashController exists only after a request has
 * passed the checks, showAd and getSourceUrls must follow such a loadAd.
 */
package com.evvolin.view.splash;

import android.app.Activity;
import android.content.Context;

import com.evvolin.AdParams;
import com.evvolin.monitor.EventParams;
import com.evvolin.monitor.ReportManager;
import com.evvolin.util.ResourceReleaser;
import com.evvolin.util.ScreenUtil;
import com.evvolin.view.BaseAd;

import java.util.UUID;

public class UbixSplash extends BaseAd {
  public SplashAdController splashController;
  public Context context;
  public AdParams adParams;
  public UbixSplashActionListener actionListener;
  public String requestId = UUID.randomUUID().toString().replace("-", "");
  public final String logTag = "-------UbixSplash";

  /** @param adParams 广告请求参数 */
  public UbixSplash(
      Activity activity, AdParams adParams, UbixSplashActionListener actionListener) {
    this.context = activity;
    this.adParams = adParams;
    this.actionListener = actionListener;
  }

  /** 加载广告 */
  public void loadAd() {
    String adSlotId = adParams.adSlotId;
    // Loading stops only when isCanLoad returns at least two elements, which are read as the error
    // code and the message.
    if (isCanLoad(adSlotId) != null && isCanLoad(adSlotId).length > 1) {
      actionListener.onError((Integer) isCanLoad(adSlotId)[0], isCanLoad(adSlotId)[1].toString());
      return;
    }
    requestAd(adSlotId);
  }

  @Deprecated
  public void loadData() {
    loadAd();
  }

  public void showAd() {
    splashController.show();
  }

  public String[] getSourceUrls() {
    return splashController.getSourceUrls();
  }

  /**
   * 在Activity被销毁的时候调用
   */
  public void onDestroy() {
    try {
      if (splashController != null) {
        splashController.destroy();
      }
      ResourceReleaser.release();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  private void requestAd(String id) {
    if (adParams == null) {
      if (actionListener != null) {
        actionListener.onError(1000, "缺少参数或者参数错误");
        return;
      }
    }
    // Each request gets a fresh requestId that replaces the one made at construction. The ad is
    // sized to the full screen.
    requestId = UUID.randomUUID().toString().replace("-", "");
    adParams.width = ScreenUtil.getInstance().getScreenWidth(context);
    adParams.height = ScreenUtil.getInstance().getScreenHeight(context);
    ReportManager.getInstance(context.getApplicationContext()).reportEvent("status_ssp_request_start",
            EventParams.requestStart(id, "1", requestId));
    // The cast holds because the constructor sets context from its Activity argument.
    splashController = new SplashAdController((Activity) context, adParams, actionListener);
    splashController.load();
  }
}
