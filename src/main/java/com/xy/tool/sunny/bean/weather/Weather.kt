package com.xy.tool.sunny.bean.weather

/** Weather of one place as the backend sends it: the provider's name and that provider's data. */
class Weather(var weatherProvider: String? = null, var mojiData: MojiData? = null, var hfData: HfData? = null) {

    class MojiData(
        var condition: MojiConditionBean? = null,
        var aqi: Aqi? = null,
        /** Life indexes in groups; code 21 is the UV index. */
        var liveIndex: Map<String, List<MojiLiveIndexBean>>? = null,
        var forecast: List<MojiForecastBean>? = null,
    )

    /** The AQI and its pollutants (numbers as text). */
    class Aqi(
        var value: String? = null,
        var pm25: String? = null,
        var pm10: String? = null,
        var so2: String? = null,
        var no2: String? = null,
        var co: String? = null,
        var o3: String? = null,
    )

    /**
     * Current conditions come as a list, so readers pick an entry themselves.
     */
    class HfData(var currentconditions: List<CurrentCondition>? = null, var forecastsDaily: HFForecastsDailyBean? = null)

    class CurrentCondition(
        var weatherIcon: Int = 0,
        var temperature: Temperature? = null,
        var weatherText: String? = null,
        var localObservationDateTime: String? = null,
    )

    /**
     * A different class from HFForecastsDailyBean.Temperature despite the shared name; it nests
     * metric.
     */
    class Temperature(var metric: Metric? = null)

    /**
     * Nullable, unlike HFForecastsDailyBean.Value; check it before use.
     */
    class Metric(var value: Double? = null)
}
