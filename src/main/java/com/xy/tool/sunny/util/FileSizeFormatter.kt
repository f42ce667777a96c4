package com.xy.tool.sunny.util

import com.xy.tool.sunny.ui.clean.utils.DataCleanManager

/**
 * The format rules live in DataCleanManager.getFormatSize, so change them there.
 */
object FileSizeFormatter {

    /** A file size in bytes for a list row, e.g. "2.35MB". */
    fun formatSize(size: Long): String = DataCleanManager.getFormatSize(size)
}
