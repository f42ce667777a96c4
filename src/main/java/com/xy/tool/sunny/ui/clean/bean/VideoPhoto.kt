package com.xy.tool.sunny.ui.clean.bean

/** A photo (mode_type 1) or video (mode_type 2) found on the shared storage; size in bytes. */
class VideoPhoto(val path: String, val size: Long, val mode_type: Int) {
    /**
     * mode_type is fixed at construction. Only the selection changes afterwards.
     */
    var isSelect = false
}
