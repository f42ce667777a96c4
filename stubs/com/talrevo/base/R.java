// Stand-in for the ad/config framework's resource ids (com.talrevo.base.R): in a merged build a
// library's R carries the app's ids, so these point at the app's own resources.
package com.talrevo.base;

public final class R {
    public static final class layout {
        public static final int xy_toast_permission = com.xy.tool.sunny.R.layout.xy_toast_permission;
    }

    public static final class id {
        public static final int root = com.xy.tool.sunny.R.id.root;
        public static final int iv_click = com.xy.tool.sunny.R.id.iv_click;
        public static final int lav_click = com.xy.tool.sunny.R.id.lav_click;
    }
}
