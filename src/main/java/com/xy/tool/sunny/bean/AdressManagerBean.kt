package com.xy.tool.sunny.bean

/** A saved city, stored as JSON in the city list; iconId, weatherRange and type are its last weather. */
class AdressManagerBean(var city: String? = null, var code: String? = null) {
    var cityId: Int = 0
    var province: String? = null
    var district: String? = null
    var address: String? = null
    var isDefault: Boolean = false
    var isLocation: Boolean = false
    /**
     * These are plain flags; nothing here keeps any of them unique across the saved cities.
     */
    var isCurrentShow: Boolean = false
    var iconId: Int = 0
    var weatherRange: String? = null
    var type: String? = null
}
