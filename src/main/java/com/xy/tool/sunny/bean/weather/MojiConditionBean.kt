package com.xy.tool.sunny.bean.weather

/** Current conditions; numbers come as text, times as "yyyy-MM-dd HH:mm:ss". */
class MojiConditionBean {
    var icon: String? = null
    var condition: String? = null
    var tips: String? = null
    /**
     * Every field is nullable text, so parse and null-check before doing arithmetic.
     */
    var temp: String? = null
    var windLevel: String? = null
    var windDir: String? = null
    var humidity: String? = null
    var pressure: String? = null
    var uvi: String? = null
    var sunRise: String? = null
    var sunSet: String? = null
    var updatetime: String? = null
}
