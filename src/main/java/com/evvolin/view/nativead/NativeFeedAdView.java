/*
 * Loads one native feed ad for a slot and ties the host's own views to it for impression, click
 * and close reporting. loadNativeFeedView stores the parameters and listener, runs the slot check
 * and calls requestFeedAd, which sends the bid request. handleResponse turns the first returned ad
 * into a NativeFeedBean and hands the listener an object whose registerNativeView leads to
 * registerViews. registerViews attaches touch, click and close handlers that share one map of
 * touch coordinates, and adds a hidden view whose attachment triggers the impression. The handlers
 * read currentAd, adInfo, adParams and requestId, so a load must finish before views are
 * registered.
 */
package com.evvolin.view.nativead;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvolin.AdParams;
import com.evvolin.bean.NativeFeedBean;
import com.evvolin.monitor.EventParams;
import com.evvolin.monitor.ReportManager;
import com.evvolin.network.CallBackUtil;
import com.evvolin.network.AdRequestManager;
import com.evvolin.util.AndroidUtils;
import com.evvolin.util.ScreenUtil;
import com.evvolin.util.SdkContext;
import com.evvolin.util.ULog;
import com.evvolin.util.bid.model.BidAd;
import com.evvolin.util.bid.model.BidResponse;
import com.evvolin.view.BaseAd;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class NativeFeedAdView extends BaseAd {
  public Context context;
  public AdParams adParams;
  public NativeFeedLoadListener loadListener;
  /**
   * Captured when the instance is built and passed as the start time of the request-end event on
   * the response path, so that timing counts from construction.
   */
  public long startTime = System.currentTimeMillis();
  /**
   * Both are set to the first ad of a successful response; click handling reads currentAd.ext and
   * impression tracking reads loadedAd.material.
   */
  public BidAd currentAd, loadedAd;
  public BidAd.Material adInfo;
  /**
   * Set on the first window attachment of the helper view in registerViews, so one instance
   * reports at most one impression across all its registrations.
   */
  public boolean adShown = false;
  /**
   * One 32-character id per instance (a UUID with its four hyphens removed), copied into adParams
   * and sent with every event this view reports.
   */
  public String requestId = UUID.randomUUID().toString().replace("-", "");

  public NativeFeedAdView(Context context) {
    this.context = context;
  }

  /**
   * Copies touch coordinates into the map that the click handler later sends with its tracking: a
   * DOWN stores local and raw down positions, and an UP stores up positions, the view size and an
   * x_y pair, so an UP at (120.5, 40.0) gives __CLICK_XY__ "120.5_40.0". Other actions leave the
   * map untouched, and exceptions are swallowed.
   */
  private void recordTouch(HashMap<String, String> actionParams, View view, MotionEvent event) {
    try {
      if (ULog.forceOpenLog) {
        ULog.eNoClassName("--------touchXY", "action: " + event.getAction() + " getX:" + event.getX());
      }
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        actionParams.put("__DOWN_X__", event.getX() + "");
        actionParams.put("__DOWN_Y__", event.getY() + "");
        actionParams.put("__RAW_DOWN_X__", event.getRawX() + "");
        actionParams.put("__RAW_DOWN_Y__", event.getRawY() + "");
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        actionParams.put("__UP_X__", event.getX() + "");
        actionParams.put("__UP_Y__", event.getY() + "");
        actionParams.put("__WIDTH__", view.getWidth() + "");
        actionParams.put("__HEIGHT__", view.getHeight() + "");
        actionParams.put("__RAW_UP_X__", event.getRawX() + "");
        actionParams.put("__RAW_UP_Y__", event.getRawY() + "");
        actionParams.put("__CLICK_XY__", event.getX() + "_" + event.getY());
      } else {
        return;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Sends the bid request for the slot; adParams must already be set by loadNativeFeedView, since
   * it is dereferenced here first.
   */
  public void requestFeedAd(String id) {
    adParams.width = ScreenUtil.getInstance().getScreenWidth(context);
    // Creative height is 0.67 of the screen width, truncated: a 1080-pixel-wide screen gives 723.
    adParams.height = (int)(adParams.width * 0.67);
    ReportManager.getInstance(context).reportEvent("status_ssp_request_start",
        EventParams.requestStart(id, "2", requestId));
    adParams.requestId = requestId;
    AdRequestManager.getInstance(context).requestBid(context, Integer.getInteger("2", 2), adParams,
            new CallBackUtil.CallbackBidResponse() {
              @Override
              public void onResponse(BidResponse responseBean) {
                handleResponse(responseBean);
              }

              @Override
              public void onFailure(int code, String error) {
                // On a transport failure the request-end event carries the error code and the
                // listener gets the message; exceptions here are swallowed so the callback cannot
                // throw.
                try {
                  ReportManager.getInstance(SdkContext.getContext()).reportEvent("status_ssp_request_end",
                      EventParams.requestEnd(id, "2", System.currentTimeMillis(), code, null,
                          requestId));
                  ULog.eNoClassName("--------loadFeedInfo onFailure ", "-------onFailure " + error);
                  if (loadListener != null) {
                    loadListener.onFailure(code, "信息流数据加载失败：" + error);
                  }
                } catch (Exception e) {
                }
              }
            });
  }

  /**
   * Builds the result from the first ad only and ignores any further ads. A status other than 200,
   * or an empty ads array, becomes a failure carrying the status code.
   */
  private void handleResponse(BidResponse responseBean) {
    try {
      NativeFeedBean info = new NativeFeedBean();
      if (responseBean.statusCode == 200 && responseBean.ads.length > 0) {
        loadedAd = responseBean.ads[0];
        info.price = responseBean.ads[0].price;
        currentAd = responseBean.ads[0];
        adInfo = currentAd.material;
        // An ad with null material is reported to the listener as a failure.
        if (adInfo != null) {
          info.description = adInfo.description;
          info.title = adInfo.title;
          info.source = adInfo.source;
          // A null images array throws here; the catch reports the failure and the request end.
          for (int i = 0; i < adInfo.images.length; i++) {
            info.imageList.add(adInfo.images[i].url);
          }
          // The returned object captures info, so the price and bean come from this response,
          // while registerNativeView works on the instance fields set just above.
          IUbixNativeFeedAd feedAd =
              new IUbixNativeFeedAd() {
                @Override
                public void registerNativeView(
                    ViewGroup container,
                    List<View> views,
                    List<View> closeViews,
                    NativeFeedActionListener listener) {
                  registerViews(container, views, closeViews, listener);
                }

                @Override
                public NativeFeedBean getNativeFeedBean() {
                  return info;
                }

                @Override
                public long getBidPrice() {
                  return info.price;
                }
              };
          if (loadListener != null) {
            loadListener.onLoadSuccess(feedAd);
          }
        } else if (loadListener != null) {
          loadListener.onFailure(-1, "加载失败: material null");
        }
      } else {
        if (loadListener != null) {
          loadListener.onFailure(-1, "加载失败: " + responseBean.statusCode);
        }
      }
      // The request-end event is sent for both success and failure branches; if anything above
      // threw, the catch sends it with code -1.
      ReportManager.getInstance(context)
          .reportEvent("status_ssp_request_end",
              EventParams.requestEnd(adParams.adSlotId, "2", startTime, responseBean.statusCode, null,
                  requestId));
    } catch (Exception e) {
      if (loadListener != null) {
        loadListener.onFailure(-1, "加载失败: " + e.getMessage());
      }
      ReportManager.getInstance(context)
          .reportEvent("status_ssp_request_end",
              EventParams.requestEnd(adParams.adSlotId, "2", startTime, -1, null, requestId));
    }
  }

  /**
   * Stores the listener and parameters first so that the request and the later click handlers can
   * use them. When isCanLoad returns a non-null array, its first element is the error code and its
   * second the message, and no request is made. An exception from this check is swallowed and the
   * request still goes out.
   */
  public void loadNativeFeedView(AdParams adParams, NativeFeedLoadListener loadListener) {
    AndroidUtils.context = context;
    this.loadListener = loadListener;
    this.adParams = adParams;
    adParams.requestId = requestId;
    try {
      if (isCanLoad(adParams.adSlotId) != null) {
        loadListener.onFailure(
            (Integer) isCanLoad(this.adParams.adSlotId)[0],
            isCanLoad(this.adParams.adSlotId)[1].toString());
        return;
      }
    } catch (Exception e) {
    }
    requestFeedAd(adParams.adSlotId);
  }

  /**
   * Each clickable view gets a touch listener that fills actionParams and returns false, so the
   * touch is not consumed and the click listener still fires with the coordinates already
   * recorded. Null lists and null entries are skipped.
   */
  public void registerViews(
      final ViewGroup container,
      final List<View> views,
      List<View> closeViews,
      final NativeFeedActionListener listener) {
    try {
      final HashMap<String, String> actionParams = new HashMap<String, String>();
      if (views != null) {
        for (int i = 0; i < views.size(); i++) {
          if (views.get(i) != null) {
            // A final copy of the index so the click listener can fetch its own view from the
            // list.
            final int j = i;
            views.get(i)
                .setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        try {
                          View view = views.get(j);
                          // The view's bounds in its parent are stored as left_top_right_bottom,
                          // for example 0_100_1080_823, next to the touch coordinates.
                          actionParams.put(
                              "__IMP_AREA__",
                              view.getLeft()
                                  + "_"
                                  + view.getTop()
                                  + "_"
                                  + view.getRight()
                                  + "_"
                                  + view.getBottom());
                          actionParams.put("__WIDTH__", view.getWidth() + "");
                          actionParams.put("__HEIGHT__", view.getHeight() + "");
                          actionParams.put("__CLICK_AREA__", "2");
                          // Click tracking (code 201) goes out at once with the collected map; the
                          // click event is posted 50 ms later and reads the container size at that
                          // moment.
                          ReportManager.getInstance(SdkContext.getContext()).reportTracking(adInfo, actionParams, 201);
                          v.postDelayed(
                              new Runnable() {
                                @Override
                                public void run() {
                                  String area = container.getWidth() + "x" + container.getHeight();
                                  ReportManager.getInstance(container.getContext())
                                      .reportEvent("click_ssp_ad_click",
                                          EventParams.click(adParams.adSlotId, "2", area,
                                              requestId));
                                }
                              },
                              50);
                          // The click action runs before listener.onClick, so a null listener only
                          // throws after tracking and the click action are done.
                          AndroidUtils.adClickAction(
                              adInfo,
                              currentAd.ext,
                              "2",
                              adParams.adSlotId,
                              context, adParams.requestId);
                          listener.onClick();
                        } catch (Exception e) {
                        }
                      }
                    });
            views
                .get(i)
                .setOnTouchListener(
                    new View.OnTouchListener() {
                      @Override
                      public boolean onTouch(View v, MotionEvent event) {
                        recordTouch(actionParams, v, event);
                        return false;
                      }
                    });
          }
        }
      }
      if (closeViews != null) {
        for (int i = 0; i < closeViews.size(); i++) {
          if (closeViews.get(i) != null) {
            final int j = i;
            closeViews
                .get(i)
                .setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        try {
                          // A close click reports a "close" interaction with the close view's
                          // size, such as "40x40", then calls onClose.
                          String area = closeViews.get(j).getWidth() + "x" + closeViews.get(j).getHeight();
                          ReportManager.getInstance(SdkContext.getContext())
                              .reportEvent("click_ssp_ad_interaction",
                                  EventParams.interaction(adParams.adSlotId, "2", area, "close",
                                      adParams.requestId));
                          listener.onClose();
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                      }
                    });
          }
        }
      }

      // Zero-sized helper view that reports the impression once it is attached to the window
      View view =
          new View(context) {
            @Override
            public void onAttachedToWindow() {
              super.onAttachedToWindow();
              // adShown is set before the 50 ms size check, so a container that is 50 dp or
              // smaller in either dimension at that moment gets no impression, and later
              // attachments do not retry it.
              if (adShown) {
                return;
              }
              adShown = true;
              try {
                container.postDelayed(
                    new Runnable() {
                      @Override
                      public void run() {
                        if (container.getHeight() <= ScreenUtil.dp2px(50.0F) || container.getWidth() <= ScreenUtil.dp2px(50.0F)) {
                          return;
                        }
                        // When the container is large enough, the listener hears onAdShow,
                        // impression tracking (code 101) is sent with an empty map, and the show
                        // event follows another 50 ms later.
                        listener.onAdShow();
                        ReportManager.getInstance(getContext())
                            .reportTracking(loadedAd.material, new HashMap<String, String>(), 101);
                        container.postDelayed(
                            new Runnable() {
                              @Override
                              public void run() {
                                String area = container.getWidth() + "x" + container.getHeight();
                                ReportManager.getInstance(container.getContext())
                                    .reportEvent("show_ssp_ad",
                                        EventParams.show(adParams.adSlotId, "2", area, requestId));
                              }
                            },
                            50);
                      }
                    },
                    50);
              } catch (Exception e) {
              }
            }
          };
      if (view.getParent() == null) {
        // addView gives the helper the container's default layout params, which are then set to
        // 0x0 so it takes no space.
        container.addView(view);
        view.getLayoutParams().height = 0;
        view.getLayoutParams().width = 0;
      }
    } catch (Exception e) {
      Log.e("------Exception: ", "e" + e.getMessage());
    }
  }
}
