// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): the frame a self-rendered
// native ad is bound into.
package com.velrilio.sdk.natives;

import android.content.Context;
import android.widget.FrameLayout;

public class WMNativeAdContainer extends FrameLayout {
    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
