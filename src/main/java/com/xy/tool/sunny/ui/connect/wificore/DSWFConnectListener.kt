/*
 * Callback that receives a connection change as one string value.
 */
package com.xy.tool.sunny.ui.connect.wificore

interface DSWFConnectListener {
    fun connectChange(value: String)
}
