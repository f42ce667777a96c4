// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): one native ad. It is an
// express ad: render() draws a plain view with a close button, which ends the ad through the
// dislike callback as a real one does. Self-rendering through connectAdToView also works.
package com.velrilio.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import com.velrilio.sdk.WMStandIn;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

public class WMNativeAdData {
    private final Context context;
    private final AdInfo info;
    private NativeAdInteractionListener interactionListener;
    private DislikeInteractionCallback dislikeCallback;

    public WMNativeAdData(Context context, String placementId) {
        this.context = context;
        this.info = new AdInfo(placementId);
    }

    public boolean isExpressAd() {
        return true;
    }

    public int getAdPatternType() {
        return 1;
    }

    public int getInteractionType() {
        return 0;
    }

    public String getTitle() {
        return "Native ad";
    }

    public String getDesc() {
        return "Stand-in ad network";
    }

    public void render() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.addView(WMStandIn.adView(context, getTitle()));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "close", true);
            }
        });
        view.addView(close);
        WMStandIn.post(() -> {
            if (interactionListener != null) {
                interactionListener.onADRenderSuccess(info, view, 0f, 0f);
                interactionListener.onADExposed(info);
            }
        });
    }

    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender<WMNativeAdData> render) {
        View view = render.createView(activity, getAdPatternType());
        render.renderAdView(view, this);
        container.addView(view);
        WMStandIn.post(() -> {
            if (interactionListener != null) {
                interactionListener.onADExposed(info);
            }
        });
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        interactionListener = listener;
    }

    /** The stand-in has no video, so the media listener is never called. */
    public void setMediaListener(NativeADMediaListener listener) {
    }

    /** The stand-in has no app download, so the download listener is never called. */
    public void setDownloadListener(AppDownloadListener listener) {
    }

    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void destroy() {
        interactionListener = null;
        dislikeCallback = null;
    }

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADClicked(AdInfo adInfo);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface NativeADMediaListener {
        void onVideoError(WindMillError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoLoad();

        void onVideoResume();

        void onVideoCompleted();
    }

    public interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
