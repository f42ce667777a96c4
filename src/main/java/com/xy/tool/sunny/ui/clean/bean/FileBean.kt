package com.xy.tool.sunny.ui.clean.bean

import android.graphics.drawable.Drawable

/** An installer APK found on the shared storage; size in bytes, drawable its icon when it has one. */
class FileBean(val path: String, val name: String, val size: Long, val drawable: Drawable?) {
    /**
     * Every new bean starts unselected. Only the selection changes after construction.
     */
    var isSelect = false
}
