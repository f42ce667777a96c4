/*
 * Pairs current weather with a forecast list for the desktop widget.
 */
package com.xy.tool.sunny.bean

class DesktopWeatherBean {
    var condition: ConditionBean? = null
    var forecast: MutableList<ForecastBean>? = null
}
