package com.xy.tool.sunny.ui.huoshan

/** Result of QstqHSUtils.loadHS, called on a background thread. */
interface QstqHSCallBack {
    /** data: the styled picture in Base64. */
    fun finish(data: String)

    /**
     * Called on a network failure or on a reply without an image.
     */
    fun error()
}
