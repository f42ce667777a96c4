// Stand-in for an ad SDK's resource ids (com.lenovo.sdk.R): in a merged build a library's R
// carries the app's ids, so these point at the app's own resources.
package com.lenovo.sdk;

public final class R {
    public static final class id {
        public static final int iv_image = com.xy.tool.sunny.R.id.iv_image;
        public static final int tv_title = com.xy.tool.sunny.R.id.tv_title;
    }
}
