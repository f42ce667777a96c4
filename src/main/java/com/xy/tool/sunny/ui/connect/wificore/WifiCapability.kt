/*
 * Names three Wi‑Fi security kinds: WEP, WPA and no password.
 */
package com.xy.tool.sunny.ui.connect.wificore

/**
 * wifi加密方式
 */
enum class WifiCapability {
    WIFI_CIPHER_WEP,
    WIFI_CIPHER_WPA,
    WIFI_CIPHER_NO_PASS
}
