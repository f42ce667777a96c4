// Stand-in for the vivo ad SDK's resource ids (com.vivo.mobad.R): in a merged build a library's R
// carries the app's ids, so these point at the app's own resources.
package com.vivo.mobad;

public final class R {
    public static final class color {
        public static final int colorAccent = com.xy.tool.sunny.R.color.colorAccent;
    }
}
