/*
 * One forecast entry for the widget: icon id, temperature text, time.
 */
package com.xy.tool.sunny.bean

class ForecastBean {
    var weatherIcon: Int = 0
    var temp: String? = null
    var time: String? = null
}
