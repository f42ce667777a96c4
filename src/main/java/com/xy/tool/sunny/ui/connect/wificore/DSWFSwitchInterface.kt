/*
 * Callback invoked when the Wi-Fi radio has been switched on.
 */
package com.xy.tool.sunny.ui.connect.wificore

interface DSWFSwitchInterface {
    fun wifiSwitchOpen()
}
