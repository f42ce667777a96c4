package com.xy.tool.sunny.bean

/** A location result; state 1 means a city was found, 0 that locating failed. */
class CityBean {
    var state: Int = 0
    /**
     * Read the place fields only when state is 1.
     */
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var code: String? = null
}
