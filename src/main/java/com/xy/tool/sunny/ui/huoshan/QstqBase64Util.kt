package com.xy.tool.sunny.ui.huoshan

import android.util.Base64

/** Base64 of the pictures sent to and received from the image-styling service. */
object QstqBase64Util {

    /**
     * NO_WRAP keeps the text on one line, with no breaks inside the posted form field.
     */
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * DEFAULT also accepts text that contains line breaks.
     */
    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
