/*
 * Picks one loader for a placement, starts it, and turns its events into tracking reports. A
 * Builder collects the activity, yBean, optional container and flags. load then starts a
 * SigMixVideoAd when yBean is null; otherwise requestLuckSource maps the luck type id to a loader
 * class. Without a container it chooses among AnyThinkInterstitialAd, SigVideoAd and
 * SigRewardVideoAd, and with one between SigSplashLoader and SigNativeAd. Every loader gets the
 * shared listener, which reports each event to AdEventTracker and passes success or close on to
 * yResultCallBack, and the chosen loader is kept in yBaseParams so destory can recycle it.
 */
package com.talrevo.luck.na_and_vi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.talrevo.base.mode.YBean;
import com.talrevo.luck.listener.YBaseParams;
import com.talrevo.luck.listener.YPostListener;
import com.talrevo.luck.listener.YResultCallBack;

import java.util.HashMap;
import java.util.Map;

import app.ad.preload.AdEventTracker;
import app.ad.preload.util.ActivityCheck;
import ad.splash.sigsplash.SigSplashLoader;
import ad.splash.splash.splash.AnyThinkInterstitialAd;
import app.ad.ad.ad.SigRewardVideoAd;
import app.ad.ad.ad.SigVideoAd;
import app.ad.core.sig.SigNativeAd;
import app.ad.preload.sigmix.SigMixVideoAd;

public class LuckSource {
    public final Activity activity;
    public final YBean yBean;
    public final ViewGroup viewGroup;
    public final boolean isPreload;
    public final YResultCallBack yResultCallBack;
    public final int status;
    public final int type;
    public boolean isRetry;

    /**
     * Copies each builder field; isRetry is not set here and starts false.
     */
    private LuckSource(Builder builder) {
        this.activity = builder.activity;
        this.yBean = builder.yBean;
        this.viewGroup = builder.viewGroup;
        this.isPreload = builder.isPreload;
        this.yResultCallBack = builder.yResultCallBack;
        this.status = builder.status;
        this.type = builder.type;
    }

    /**
     * Null until load picks a loader, and stays null when load gives up early, in which case
     * destory does nothing.
     */
    public YBaseParams yBaseParams;

    public void destory() {
        if (yBaseParams != null) {
            yBaseParams.onRecycle();
        }
    }

    public void load() {
        // Without a yBean, SigMixVideoAd is used, and no luck id or luck type id is passed to
        // it.
        if (yBean == null) {
            Log.i("request source", "yBean null");
            // Without a live, valid activity the caller is told to close instead of a load being
            // started.
            if (activity == null || activity.isFinishing() || !ActivityCheck.isValid(activity)) {
                Log.i("request source", "参数缺失" + " activity不存在");
                if (yResultCallBack != null) {
                    yResultCallBack.onClose();
                }
                return;
            }
            yBaseParams = new SigMixVideoAd();
            yBaseParams.setActivity(activity)
                    .setViewGroup(viewGroup)
                    .setPreload(isPreload)
                    .setYPostListener(listener)
                    .setType(type)
                    .setStatus(status)
                    .onLoad();
            return;
        }
        Log.i("request source", "luckTypeId=" + yBean.getLuckTypeId() + "--luckId=" + yBean.getLuckId());
        // Both ids come from yBean; a missing luck id makes requestLuckSource close without
        // loading.
        requestLuckSource(yBean.getLuckTypeId(), yBean.getLuckId());
    }

    /**
     * One listener serves whichever loader is chosen: each callback reports first, and success,
     * failure and close then reach yResultCallBack, with failure and close both mapped to onClose.
     */
    public final YPostListener listener = new YPostListener() {
        @Override
        public void onSuccess(String luckName, String luckId, String m_network_name, String m_network_slot_id, String price, String wz, YBean yBean) {
            reportSuccess(luckName, luckId, m_network_name, m_network_slot_id, price, wz, yBean);
            if (yResultCallBack != null) {
                yResultCallBack.onSuccess();
            }
        }

        @Override
        public void onFail(String luckName, String luckId, String msg) {
            reportFail(luckName, luckId, msg);
            if (yResultCallBack != null) {
                yResultCallBack.onClose();
            }
        }

        @Override
        public void onRequest(String luckName, String luckId) {
            // report_type codes used here: request 0, click 3, close 4, onExpore 5, auto close 6,
            // render success 7; 1 and 2 are used by reportSuccess and reportFail.
            reportOther(0, luckName, luckId);
        }

        @Override
        public void onClick(String luckName, String luckId) {
            reportOther(3, luckName, luckId);
        }

        @Override
        public void onClose(String luckName, String luckId) {
            reportOther(4, luckName, luckId);
            if (yResultCallBack != null) {
                yResultCallBack.onClose();
            }
        }

        @Override
        public void onExpore(String luckName, String luckId) {

            reportOther(5, luckName, luckId);
        }

        @Override
        public void onAutoClose(String luckName, String luckId) {
            reportOther(6, luckName, luckId);
        }

        @Override
        public void onRenderSuccess(String luckName, String luckId) {
            reportOther(7, luckName, luckId);
        }
    };

    private void reportOther(int reportType, String luckName, String luckId) {
        Map<String, Object> map = reportStatus(reportType, luckName, luckId, null);
        AdEventTracker.getInstance().report(map);
    }

    private void reportFail(String luckName, String luckId, String msg) {
        Map<String, Object> map = reportStatus(2, luckName, luckId, null);
        if (msg != null) {
            // Long messages keep only their first 50 characters, so a 120-character error is
            // reported as characters 0 to 49; null becomes an empty string.
            if (msg.length() > 50) {
                msg = msg.substring(0, 50);
            }
        }
        map.put("msg", msg == null ? "" : msg);
        AdEventTracker.getInstance().report(map);
    }

    private void reportSuccess(String luckName, String luckId, String m_network_name, String m_network_slot_id, String price, String wz, YBean bean) {
        Map<String, Object> map = reportStatus(1, luckName, luckId, bean);
        map.put("m_ktnetwork_name", m_network_name);
        map.put("m_ktnetwork_slot_id", m_network_slot_id);
        // A null or empty price is reported as 0.0; any other string goes through parseDouble,
        // which throws on non-numeric text.
        map.put("price", TextUtils.isEmpty(price) ? 0.0 : Double.parseDouble(price));
        map.put("wz", wz);
        AdEventTracker.getInstance().report(map);
    }

    /**
     * Position name and id come from this source's yBean first, fall back to the bean the loader
     * passed only when that field is null, and are left out when both are null; source is luckName
     * resolved through AdEventTracker.
     */
    private Map<String, Object> reportStatus(int type, String luckName, String luckId, YBean bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("bt_id", luckId);
        map.put("report_type", type);
        if (yBean != null) {
            map.put("bt_pname", yBean.getPositionName());
            map.put("bt_pid", yBean.getPositionId());
        } else if (bean != null) {
            map.put("bt_pname", bean.getPositionName());
            map.put("bt_pid", bean.getPositionId());
        }

        map.put("source", AdEventTracker.getInstance().resolve(luckName));
        return map;
    }

    private void requestLuckSource(int luckTypeId, String luckId) {
        // A luck id is required here as well as a usable activity; any of these missing closes the
        // caller.
        if (activity == null || activity.isFinishing() || !ActivityCheck.isValid(activity) || TextUtils.isEmpty(luckId)) {
            Log.i("request source", "参数缺失");
            if (yResultCallBack != null) {
                yResultCallBack.onClose();
            }
            return;
        }
        // No container means one of the full-screen loaders; each type id is compared with a value
        // resolved at runtime and parsed as an int, so a non-numeric resolved value throws.
        if (viewGroup == null) {

            if (luckTypeId == Integer.parseInt(AdEventTracker.getInstance().resolve("lqOVL7SkMR0F2TIXql6Suw==")) || luckTypeId == Integer.parseInt(AdEventTracker.getInstance().resolve("yAjfg0Gh9PLCTxW7CLS9Fg=="))) {
                yBaseParams = new AnyThinkInterstitialAd();
            } else if (luckTypeId == Integer.parseInt(AdEventTracker.getInstance().resolve("BWhTuSPk/FwfCkVIq6abTA==") )|| luckTypeId == Integer.parseInt(AdEventTracker.getInstance().resolve("L2XNS94zbJaGM2lPyyqX6Q=="))) {
                yBaseParams = new SigVideoAd();
            } else if (luckTypeId == Integer.parseInt(AdEventTracker.getInstance().resolve("FkAr7HtmW+iBD+q0cVx/EQ=="))) {
                yBaseParams = new SigRewardVideoAd();
            } else if (luckTypeId == Integer.parseInt(AdEventTracker.getInstance().resolve("d1zCoWqYh6EOvaKT4fb9Tw=="))) {
                // A second type id that also maps to SigRewardVideoAd.
                yBaseParams = new SigRewardVideoAd();
            } else {
                // An unmatched type id leaves yBaseParams unset and closes the caller.
                Log.i("request source", "资源Id没有");
                if (yResultCallBack != null) {
                    yResultCallBack.onClose();
                }
                return;
            }
        } else {
            // With a container only SigSplashLoader or SigNativeAd can be chosen, each reached
            // from two different type ids.
            if (luckTypeId == Integer.parseInt(AdEventTracker.getInstance().resolve("HnMlXKQu2v8X4zXXkWa17w==") )) {
                yBaseParams = new SigSplashLoader();
            } else if (luckTypeId == Integer.parseInt(AdEventTracker.getInstance().resolve("h7o71UM0ppGxyHjVyGgTVg=="))) {
                yBaseParams = new SigNativeAd();
            } else if (luckTypeId == Integer.parseInt(AdEventTracker.getInstance().resolve("U1Nf9MTBe0yJ5K7DdZf/7g=="))) {
                yBaseParams = new SigSplashLoader();
            } else if (luckTypeId == Integer.parseInt(AdEventTracker.getInstance().resolve("/2YT+9AhYX4bBBPvC0q84A=="))) {
                yBaseParams = new SigNativeAd();
            } else {
                Log.i("request source", "资源Id没有");
                if (yResultCallBack != null) {
                    yResultCallBack.onClose();
                }
                return;
            }
        }
        // Unlike the yBean-less path, the luck id and type id are passed to the loader here before
        // onLoad starts it.
        yBaseParams.setActivity(activity)
                .setViewGroup(viewGroup)
                .setPreload(isPreload)
                .setLuckId(luckId)
                .setLuckTypeId(luckTypeId)
                .setYPostListener(listener)
                .setType(type)
                .setStatus(status)
                .onLoad();

    }

    /**
     * The activity and yBean are fixed at construction; the other fields are optional and default
     * to null, false or 0. builder() copies them into a new LuckSource, so later setter calls do
     * not change one already built.
     */
    public static class Builder {
        public final Activity activity;
        public final YBean yBean;
        public ViewGroup viewGroup;
        public boolean isPreload;
        public YResultCallBack yResultCallBack;
        public int status;
        public int type;

        public Builder(Activity activity, YBean yBean) {
            this.activity = activity;
            this.yBean = yBean;
        }

        public Builder setPreload(boolean preload) {
            isPreload = preload;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setViewGroup(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
            return this;
        }

        public Builder setYResultCallBack(YResultCallBack yResultCallBack) {
            this.yResultCallBack = yResultCallBack;
            return this;
        }

        public LuckSource builder() {
            return new LuckSource(this);
        }


    }
}
