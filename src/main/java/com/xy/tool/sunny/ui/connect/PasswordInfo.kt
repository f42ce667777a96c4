package com.xy.tool.sunny.ui.connect

/**
 * One entry of the wifi password notebook, stored as a Gson list under "password_list".
 * type is where the password is used: 0 company, 1 home, 2 shop, 3 other.
 */
class PasswordInfo {
    /**
     * Gson leaves a field null when the stored JSON lacks it, so every field is nullable.
     */
    var id: Int? = null
    var name: String? = null
    var password: String? = null
    var remarks: String? = null
    var type: Int? = null
}
