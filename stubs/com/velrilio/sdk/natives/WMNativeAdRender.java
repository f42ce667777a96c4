// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): the app's drawing of a
// self-rendered native ad.
package com.velrilio.sdk.natives;

import android.content.Context;
import android.view.View;

public interface WMNativeAdRender<T> {
    View createView(Context context, int adPatternType);

    void renderAdView(View view, T adData);
}
