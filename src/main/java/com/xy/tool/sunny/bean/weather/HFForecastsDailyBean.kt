/*
 * Nested holders for one provider's daily forecasts: each day carries a date, sunrise and sunset,
 * a day and a night icon with phrase, and minimum and maximum temperatures.
 */
package com.xy.tool.sunny.bean.weather

/** Daily forecasts of the "hf" provider; temperatures are in °F. */
class HFForecastsDailyBean(var dailyForecasts: MutableList<DailyForecastsBean>? = null) {

    class DailyForecastsBean(
        var date: String? = null,
        var sun: Sun? = null,
        var day: HalfDay? = null,
        var night: HalfDay? = null,
        var temperature: Temperature? = null,
    )

    class Sun(var rise: String? = null, var set: String? = null)

    class HalfDay(var icon: Int? = null, var iconPhrase: String? = null)

    class Temperature(var minimum: Value? = null, var maximum: Value? = null)

    class Value(var value: Double = 0.0)
}
