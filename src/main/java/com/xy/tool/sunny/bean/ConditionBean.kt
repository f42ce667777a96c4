package com.xy.tool.sunny.bean

/** Current weather cached for the desktop widget. */
class ConditionBean {
    var address: String? = null
    /**
     * weatherIcon is an int icon code; the other fields are display text.
     */
    var weatherIcon: Int = 0
    var temp: String? = null
    var weatherText: String? = null
    var time: String? = null
    var location: Boolean = false
}
