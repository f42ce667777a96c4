// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): a native ad loader whose
// load brings one ad at once.
package com.velrilio.sdk.natives;

import android.content.Context;
import com.velrilio.sdk.WMStandIn;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WMNativeAd {
    private final Context context;
    private final WMNativeAdRequest request;
    private final List<WMNativeAdData> nativeADDataList = new ArrayList<>();

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.context = context;
        this.request = request;
    }

    public void loadAd(NativeAdLoadListener listener) {
        WMStandIn.load(() -> {
            nativeADDataList.clear();
            nativeADDataList.add(new WMNativeAdData(context, request.getPlacementId()));
            listener.onFeedAdLoad(request.getPlacementId());
        }, () -> listener.onError(new WindMillError(WMStandIn.NO_FILL), request.getPlacementId()));
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return nativeADDataList;
    }

    public List<AdInfo> checkValidAdCaches() {
        return nativeADDataList.isEmpty() ? Collections.emptyList()
                : Collections.singletonList(new AdInfo(request.getPlacementId()));
    }

    public void destroy() {
        nativeADDataList.clear();
    }

    public interface NativeAdLoadListener {
        void onFeedAdLoad(String placementId);

        void onError(WindMillError error, String placementId);
    }
}
