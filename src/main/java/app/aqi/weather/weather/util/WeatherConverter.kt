/*
 * Turns a fetched Weather from either the "moji" or the "hf" provider into a ConditionBean for the
 * current reading and a list of ForecastBean days, and stores both together as one JSON string in
 * KeyValueStore. saveWeather first rebuilds the shared fields condition and forecasts and then
 * serializes them, so any code reading those fields sees the last saved result. Within
 * saveWeather, isDaytime chooses between day and night icon codes for each forecast day, and the
 * icon lookups turn provider codes into drawable ids. The remaining functions are standalone
 * lookups: pollutant and AQI readings to Chinese level labels, labels to colors, and compass codes
 * to Chinese wind directions.
 */
package app.aqi.weather.weather.util

import android.graphics.Color
import android.text.TextUtils

import app.aqi.view.DateFormatUtils
import app.aqi.view.KeyValueStore
import com.google.gson.Gson
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.ConditionBean
import com.xy.tool.sunny.bean.DesktopWeatherBean
import com.xy.tool.sunny.bean.ForecastBean
import com.xy.tool.sunny.bean.weather.Weather
import java.util.Calendar

/**
 * A singleton, so condition and forecasts are one process-wide pair shared by every caller of
 * saveWeather.
 */
object WeatherConverter {
    @JvmField
    var condition: ConditionBean? = null
    /**
     * Same lifecycle as condition; after a save it holds at most four days, and fewer when the
     * provider sends a shorter list.
     */
    @JvmField
    var forecasts: MutableList<ForecastBean>? = null

    /**
     * Returns at once for a null weather. The current reading is filled only when the provider
     * supplies one; otherwise a blank ConditionBean is still saved, carrying just the location
     * flag. address goes only into the current condition, and isLocated goes into
     * condition.location.
     */
    fun saveWeather(weather: Weather?, address: String?, isLocated: Boolean) {
        if (weather == null) return

        when (weather.weatherProvider) {
            "moji" -> {
                // A fresh bean replaces the previous one before any check, so a missing condition
                // block never leaves an older reading in place.
                condition = ConditionBean()
                if (weather.mojiData?.condition != null) {
                    condition?.address = address
                    // icon must be numeric text: the !! throws on null, and toInt throws
                    // NumberFormatException on anything else.
                    condition?.weatherIcon = getIconResB(weather.mojiData?.condition?.icon!!.toInt())
                    condition?.temp = weather.mojiData?.condition?.temp + "°"
                    condition?.weatherText = weather.mojiData?.condition?.condition
                    var time = ""
                    // The date is parsed several times from the same updatetime;
                    // DateFormatUtils.parseDate uses the "yyyy-MM-dd HH:mm:ss" pattern here and
                    // "yyyy-MM-dd'T'HH:mm:ssXXX" in the hf branch, so a change to the provider's
                    // timestamp format must update both.
                    time += DateFormatUtils.formatDate(DateFormatUtils.parseDate(weather.mojiData?.condition?.updatetime, "yyyy-MM-dd"), "MM月dd日") + " " + DateFormatter.weekdayOf(
                        weather.mojiData?.condition?.updatetime
                    ) + " " + DateFormatUtils.formatDate(
                        DateFormatUtils.parseDate(
                            weather.mojiData?.condition?.updatetime,
                            "yyyy-MM-dd HH:mm:ss"
                        ), "HH:mm"
                    ) + "更新"
                    // The finished line reads as date, weekday and clock time separated by spaces,
                    // ending in 更新.
                    condition?.time = time
                }
                forecasts = ArrayList()
                if (weather.mojiData?.forecast != null && !weather.mojiData?.forecast!!.isEmpty()) {
                    // Up to four days starting at index 2; a shorter list gives fewer days.
                    val subList = weather.mojiData?.forecast!!.drop(2).take(4)
                    for (model in subList) {
                        // Each day gets an icon, a temperature range and a date label. For the
                        // range, night 12 and day 20 give "12～20°", an empty day gives "12～0", and
                        // an empty night gives just "0".
                        val forecast = ForecastBean()
                        // Every forecast day is judged against the current condition's sunrise and
                        // sunset and its own updatetime; when any of these is empty, the day
                        // counts as night.
                        val isDayTime = isDaytime(
                            weather.mojiData?.condition!!.sunRise,
                            weather.mojiData?.condition!!.sunSet,
                            model.updatetime,
                            "yyyy-MM-dd HH:mm:ss"
                        )
                        // An empty code for the chosen half of the day becomes 0, which
                        // getIconResB maps to its code-0 image.
                        val icon =
                            if (TextUtils.isEmpty(if (isDayTime) model.conditionIdDay else model.conditionIdNight)) 0
                            else (if (isDayTime) model.conditionIdDay else model.conditionIdNight)!!.toInt()
                        // 图标
                        forecast.weatherIcon = getIconResB(icon)
                        // 温度范围
                        forecast.temp = if (TextUtils.isEmpty(model.tempNight)) "0"
                        else model.tempNight + "～" + (if (TextUtils.isEmpty(model.tempDay)) "0" else model.tempDay + "°")
                        // 日期
                        forecast.time = DateFormatUtils.formatDate(DateFormatUtils.parseDate(model.predictDate, "yyyy-MM-dd"), "MM月dd日")
                        forecasts?.add(forecast)
                    }
                }
            }

            "hf" -> {
                condition = ConditionBean()
                // Only the first entry of currentconditions is read; an empty list leaves the
                // fresh bean blank apart from the location flag.
                if (weather.hfData?.currentconditions != null && !weather.hfData?.currentconditions!!.isEmpty()) {
                    condition?.address = address
                    // The hf icon number goes straight to getHfIconRes, whose code table differs
                    // from the one used in the moji branch.
                    condition?.weatherIcon = getHfIconRes(weather.hfData?.currentconditions?.get(0)!!.weatherIcon)
                    // The metric value is truncated toward zero, so 21.8 shows as "21°".
                    condition?.temp = "${weather.hfData?.currentconditions?.get(0)!!.temperature?.metric?.value?.toInt()}°"
                    condition?.weatherText = weather.hfData?.currentconditions?.get(0)!!.weatherText
                    var time = ""
                    time += DateFormatUtils.formatDate(DateFormatUtils.parseDate(weather.hfData?.currentconditions?.get(0)!!.localObservationDateTime, "yyyy-MM-dd"), "MM月dd日") + " " +
                            DateFormatter.weekdayOf(weather.hfData?.currentconditions?.get(0)!!.localObservationDateTime) + " " +
                            DateFormatUtils.formatDate(
                                DateFormatUtils.parseDate(
                                    weather.hfData?.currentconditions?.get(0)!!.localObservationDateTime,
                                    "yyyy-MM-dd'T'HH:mm:ssXXX"
                                ), "HH:mm"
                            ) + "更新"
                    condition?.time = time
                }
                forecasts = ArrayList()
                if (weather.hfData?.forecastsDaily?.dailyForecasts != null && !weather.hfData?.forecastsDaily?.dailyForecasts!!.isEmpty()) {
                    // Skips the first entry and takes up to the next four; a shorter list gives
                    // fewer days.
                    val subList = weather.hfData?.forecastsDaily?.dailyForecasts!!.drop(1).take(4)
                    for (model in subList) {
                        val forecast = ForecastBean()
                        // Unlike the moji branch, each day compares its own sunrise and sunset
                        // with its own date, all parsed with the ISO pattern that includes an
                        // offset.
                        val isDayTime = isDaytime(
                            model.sun?.rise,
                            model.sun?.set,
                            model.date,
                            "yyyy-MM-dd'T'HH:mm:ssXXX"
                        )
                        val iconCode = if (isDayTime) model.day?.icon else model.night?.icon
                        // The !! throws when the chosen day or night block, or its icon, is
                        // absent.
                        forecast.weatherIcon = getHfIconRes(iconCode!!)
                        // The range runs from minimum to maximum, each converted from Fahrenheit
                        // and truncated: 50°F and 77°F give "10～25°".
                        forecast.temp = "${((model.temperature?.minimum?.value!! - 32) / 1.8).toInt()}～${((model.temperature?.maximum?.value!! - 32) / 1.8).toInt()}°"
                        // The date is read with a date-only pattern to build the MM月dd日 label.
                        forecast.time = DateFormatUtils.formatDate(DateFormatUtils.parseDate(model.date, "yyyy-MM-dd"), "MM月dd日")
                        forecasts?.add(forecast)
                    }
                }
            }
        }
        // Runs after either branch. For a provider other than "moji" or "hf", neither branch runs,
        // so nothing above resets condition or forecasts, and the values from the previous call
        // are saved again with the new flag.
        condition!!.location = isLocated
        // Both halves go into one bean, so a single JSON string holds the whole snapshot.
        val desktopWeatherBean = DesktopWeatherBean()
        desktopWeatherBean.condition = condition
        desktopWeatherBean.forecast = forecasts

        // Each save overwrites the single "weather_manager" entry; a reader must turn it back into
        // a DesktopWeatherBean with the same field names.
        KeyValueStore.putString("weather_manager", Gson().toJson(desktopWeatherBean))
    }

    /**
     * All three strings are parsed with the one pattern given. Any empty input returns false,
     * meaning night. Day is the half-open span from sunrise up to but not including sunset: with
     * rise 06:00 and set 18:00, 06:00 counts as day and 18:00 as night. Whole timestamps are
     * compared, so the date parts matter as well as the clock.
     */
    fun isDaytime(sunRise: String?, sunSet: String?, curTime: String?, pattern: String): Boolean {
        if (TextUtils.isEmpty(sunRise) || TextUtils.isEmpty(sunSet) || TextUtils.isEmpty(curTime)) {
            return false
        }
        val riseTime = DateFormatUtils.parseDate(sunRise, pattern)
        val setTime = DateFormatUtils.parseDate(sunSet, pattern)
        val currentTime = DateFormatUtils.parseDate(curTime, pattern)
        return (currentTime.time >= riseTime.time) && (currentTime.time < setTime.time)
    }

    /**
     * Bands are closed ranges checked from the top down. type 1 drops the 污染 suffix to give a
     * shorter label; any other type, including null, keeps it. Zero and negatives land in the
     * first band, and values past 1200, such as 1201, reach else, so both read as 优.
     */
    fun getO3Level(value: Int, type: Int? = 0): String {
        return when {
            value <= 160 -> "优"
            value in 161..200 -> "良"
            value in 201..300 -> if (type == 1) "轻度" else "轻度污染"
            value in 301..400 -> if (type == 1) "中度" else "中度污染"
            value in 401..800 -> if (type == 1) "重度" else "重度污染"
            value in 801..1200 -> if (type == 1) "严重" else "严重污染"
            else -> "优"
        }
    }

    /**
     * Same banding and type rule as getO3Level with CO limits: 5 is 优, 6 is 良, and anything above
     * 150 falls back to 优.
     */
    fun getCoLevel(value: Int, type: Int? = 0): String {
        return when {
            value <= 5 -> "优"
            value in 6..10 -> "良"
            value in 11..35 -> if (type == 1) "轻度" else "轻度污染"
            value in 36..60 -> if (type == 1) "中度" else "中度污染"
            value in 61..90 -> if (type == 1) "重度" else "重度污染"
            value in 91..150 -> if (type == 1) "严重" else "严重污染"
            else -> "优"
        }
    }

    /**
     * NO2 limits with the same rules: 700 is 轻度污染, 701 is 中度污染, and anything above 3840 falls back
     * to 优.
     */
    fun getNo2Level(value: Int, type: Int? = 0): String {
        return when {
            value <= 100 -> "优"
            value in 101..200 -> "良"
            value in 201..700 -> if (type == 1) "轻度" else "轻度污染"
            value in 701..1200 -> if (type == 1) "中度" else "中度污染"
            value in 1201..2340 -> if (type == 1) "重度" else "重度污染"
            value in 2341..3840 -> if (type == 1) "严重" else "严重污染"
            else -> "优"
        }
    }

    /**
     * PM10 limits with the same rules: 420 is 重度污染, 421 starts 严重污染, and anything above 600 falls
     * back to 优.
     */
    fun getPm10Level(value: Int, type: Int? = 0): String {
        return when {
            value <= 50 -> "优"
            value in 51..150 -> "良"
            value in 151..250 -> if (type == 1) "轻度" else "轻度污染"
            value in 251..350 -> if (type == 1) "中度" else "中度污染"
            value in 351..420 -> if (type == 1) "重度" else "重度污染"
            value in 421..600 -> if (type == 1) "严重" else "严重污染"
            else -> "优"
        }
    }

    /**
     * PM2.5 limits with the same rules: 75 is 良, 76 is 轻度污染, and anything above 500 falls back to
     * 优.
     */
    fun getPm25Level(value: Int, type: Int? = 0): String {
        return when {
            value <= 35 -> "优"
            value in 36..75 -> "良"
            value in 76..115 -> if (type == 1) "轻度" else "轻度污染"
            value in 116..150 -> if (type == 1) "中度" else "中度污染"
            value in 151..250 -> if (type == 1) "重度" else "重度污染"
            value in 251..500 -> if (type == 1) "严重" else "严重污染"
            else -> "优"
        }
    }

    /**
     * SO2 limits with the same rules: 475 is 轻度污染, 476 is 中度污染, and anything above 2100 falls back
     * to 优.
     */
    fun getSo2Level(value: Int, type: Int? = 0): String {
        return when {
            value <= 50 -> "优"
            value in 51..150 -> "良"
            value in 151..475 -> if (type == 1) "轻度" else "轻度污染"
            value in 476..800 -> if (type == 1) "中度" else "中度污染"
            value in 801..1600 -> if (type == 1) "重度" else "重度污染"
            value in 1601..2100 -> if (type == 1) "严重" else "严重污染"
            else -> "优"
        }
    }

    @JvmStatic
    fun getAqiLevel(value: Int, type: Int? = 0): String {
        return when {
            value <= 50 -> "优"
            value in 51..100 -> "良"
            value in 101..150 -> if (type == 1) "轻度" else "轻度污染"
            value in 151..200 -> if (type == 1) "中度" else "中度污染"
            value in 201..300 -> if (type == 1) "重度" else "重度污染"
            value in 301..500 -> if (type == 1) "严重" else "严重污染"
            value in 501..100000 -> "爆表"
            else -> "其他"
        }
    }

    /**
     * Matches only exact full labels. The short type-1 labels, 严重污染, 爆表, 其他 and any other text all
     * get the last color. Color.parseColor returns a packed ARGB int.
     */
    fun getLevelColor(level: String): Int {
        return when (level) {
            "优" -> Color.parseColor("#49C628")
            "良" -> Color.parseColor("#F8D800")
            "轻度污染" -> Color.parseColor("#FE9250")
            "中度污染" -> Color.parseColor("#E42324")
            "重度污染" -> Color.parseColor("#9F44D3")
            else -> Color.parseColor("#812525")
        }
    }

    /**
     * Matching is case-sensitive, and an unknown code, including lowercase text, gives "". Several
     * sixteen-point codes share a name; for example, NNE and ENE both give 东北.
     */
    fun getWindDirection(type: String): String {
        return when (type) {
            "N" -> "北"
            "S" -> "南"
            "E" -> "东"
            "W" -> "西"
            "NE" -> "东北"
            "NW" -> "西北"
            "SE" -> "东南"
            "SW" -> "西南"
            "NNE" -> "东北"
            "ENE" -> "东北"
            "ESE" -> "东南"
            "SSE" -> "东南"
            "SSW" -> "西南"
            "WSW" -> "西南偏南"
            "WNW" -> "西北"
            "NNW" -> "西北"
            "Calm" -> "微"
            "Whirlwind" -> "旋转"
            else -> ""
        }
    }

    // 墨迹天气图标映射（另一套图标）
    @JvmStatic
    fun getIconResA(code: Int): Int {
        // Codes without their own image reuse another's: 32 takes 18's image, 34 takes 13's, 36
        // takes 20's, 35 shares 29's and 46 shares 45's. Unlisted codes such as 11, 12 and 21 to
        // 28 get weather_na_b.
        return when (code) {
            0 -> R.mipmap.weather_d_00_a
            1 -> R.mipmap.weather_d_01_a
            2 -> R.mipmap.weather_d_02_a
            3 -> R.mipmap.weather_d_03_a
            4 -> R.mipmap.weather_d_04_a
            5 -> R.mipmap.weather_d_05_a
            6 -> R.mipmap.weather_d_06_a
            7 -> R.mipmap.weather_d_07_a
            8 -> R.mipmap.weather_d_08_a
            9 -> R.mipmap.weather_d_09_a
            10 -> R.mipmap.weather_d_10_a
            13 -> R.mipmap.weather_d_13_a
            14 -> R.mipmap.weather_d_14_a
            15 -> R.mipmap.weather_d_15_a
            16 -> R.mipmap.weather_d_16_a
            17 -> R.mipmap.weather_d_17_a
            18 -> R.mipmap.weather_d_18_a
            19 -> R.mipmap.weather_d_19_a
            20 -> R.mipmap.weather_d_20_a
            29, 35 -> R.mipmap.weather_d_29_a
            30 -> R.mipmap.weather_d_30_a
            31 -> R.mipmap.weather_d_31_a
            32 -> R.mipmap.weather_d_18_a
            33 -> R.mipmap.weather_d_33_a
            34 -> R.mipmap.weather_d_13_a
            36 -> R.mipmap.weather_d_20_a
            44 -> R.mipmap.weather_d_44_a
            45, 46 -> R.mipmap.weather_d_45_a
            else -> R.mipmap.weather_na_b
        }
    }

    // 墨迹天气图标映射
    @JvmStatic
    fun getIconResB(code: Int): Int {
        // Takes the same codes as getIconResA but returns the _b images. saveWeather uses this
        // table for both the moji current icon and the moji forecast icons.
        return when (code) {
            0 -> R.mipmap.weather_d_00_b
            1 -> R.mipmap.weather_d_01_b
            2 -> R.mipmap.weather_d_02_b
            3 -> R.mipmap.weather_d_03_b
            4 -> R.mipmap.weather_d_04_b
            5 -> R.mipmap.weather_d_05_b
            6 -> R.mipmap.weather_d_06_b
            7 -> R.mipmap.weather_d_07_b
            8 -> R.mipmap.weather_d_08_b
            9 -> R.mipmap.weather_d_09_b
            10 -> R.mipmap.weather_d_10_b
            13 -> R.mipmap.weather_d_13_b
            14 -> R.mipmap.weather_d_14_b
            15 -> R.mipmap.weather_d_15_b
            16 -> R.mipmap.weather_d_16_b
            17 -> R.mipmap.weather_d_17_b
            18 -> R.mipmap.weather_d_18_b
            19 -> R.mipmap.weather_d_19_b
            20 -> R.mipmap.weather_d_20_b
            29, 35 -> R.mipmap.weather_d_29_b
            30 -> R.mipmap.weather_d_30_b
            31 -> R.mipmap.weather_d_31_b
            32 -> R.mipmap.weather_d_18_b
            33 -> R.mipmap.weather_d_33_b
            34 -> R.mipmap.weather_d_13_b
            36 -> R.mipmap.weather_d_20_b
            44 -> R.mipmap.weather_d_44_b
            45, 46 -> R.mipmap.weather_d_45_b
            else -> R.mipmap.weather_na_b
        }
    }

    // 和风天气图标映射
    @JvmStatic
    fun getHfIconRes(code: Int): Int {
        // Many hf codes share one image; for example, 2, 3, 4 and 5 all give weather_hf_02_b, and
        // 1 and 30 both reuse weather_d_00_b. Codes 9, 10, 27, 28, 42 and any above 44 get
        // weather_na_b.
        return when (code) {
            1 -> R.mipmap.weather_d_00_b
            30 -> R.mipmap.weather_d_00_b
            43 -> R.mipmap.weather_d_13_b
            6 -> R.mipmap.weather_d_01_b
            35, 36, 37, 38 -> R.mipmap.weather_d_01_b
            7 -> R.mipmap.weather_d_31_b
            8 -> R.mipmap.weather_d_02_b
            31 -> R.mipmap.weather_d_02_b
            19, 20, 21, 23 -> R.mipmap.weather_d_14_b
            22 -> R.mipmap.weather_d_16_b
            24 -> R.mipmap.weather_d_15_b
            25, 26 -> R.mipmap.weather_d_19_b
            18 -> R.mipmap.weather_hf_18_b
            2, 3, 4, 5 -> R.mipmap.weather_hf_02_b
            41 -> R.mipmap.weather_d_04_b
            15 -> R.mipmap.weather_d_04_b
            14, 17 -> R.mipmap.weather_hf_14_b
            40 -> R.mipmap.weather_hf_14_b
            29 -> R.mipmap.weather_d_06_b
            13, 16 -> R.mipmap.weather_d_33_b
            12 -> R.mipmap.weather_d_03_b
            39 -> R.mipmap.weather_d_03_b
            32 -> R.mipmap.weather_hf_32_b
            33 -> R.mipmap.weather_d_30_b
            11 -> R.mipmap.weather_d_45_b
            34 -> R.mipmap.weather_hf_34_b
            44 -> R.mipmap.weather_hf_44_b
            else -> R.mipmap.weather_na_b
        }
    }
}

/** The weekday of a "yyyy-MM-dd..." time for the update line, e.g. "星期四"; "" when it can't be read. */
private object DateFormatter {
    fun weekdayOf(time: String?): String {
        // A null parse returns "", which leaves an empty weekday slot between the spaces of the
        // update line.
        val date = DateFormatUtils.parseDate(time, "yyyy-MM-dd") ?: return ""
        val calendar = Calendar.getInstance().apply { this.time = date }
        // The +1 turns Calendar's zero-based month into 1 to 12; for example, March's 2 becomes 3.
        return DateFormatUtils.formatWeekDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }
}
