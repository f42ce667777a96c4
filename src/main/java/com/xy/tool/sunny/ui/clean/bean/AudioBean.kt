package com.xy.tool.sunny.ui.clean.bean

/** An audio file found on the shared storage; size in bytes. */
class AudioBean(val path: String, val size: Long) {
    /**
     * Every new bean starts unselected, whatever was picked before.
     */
    var isSelect = false
}
