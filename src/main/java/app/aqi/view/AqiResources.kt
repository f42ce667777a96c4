/*
 * Maps air-quality data to display resources: a quality label becomes a color int, and a numeric
 * index string becomes a drawable id, each chosen from fixed ranges.
 */
package app.aqi.view

import android.graphics.Color
import com.xy.tool.sunny.R

/**
 * Any label not listed gets the same color as the last listed label, so an unknown label never
 * causes an error.
 */
fun aqiColor(quality: String): Int = when (quality) {
    "优" -> Color.parseColor("#11D593")
    "良" -> Color.parseColor("#FFD212")
    "轻度污染" -> Color.parseColor("#FF911E")
    "中度污染" -> Color.parseColor("#FF524F")
    "重度污染" -> Color.parseColor("#A053B1")
    "严重污染" -> Color.parseColor("#AF2F58")
    else -> Color.parseColor("#AF2F58")
}
fun aqiIcon(aqi: String): Int {
        // Text that is not numeric makes toInt throw NumberFormatException, and this function does
        // not catch it.
        val aqiValue = aqi.toInt()
        when {
            // The checks run top down, so negative values also land here. For example, "150"
            // passes the 50 and 100 checks and matches 101..150, while 301 falls through to the
            // last branch.
            aqiValue <= 50 -> return R.drawable.logo_aqi_excellent
            aqiValue in 51..100 -> return R.drawable.logo_aqi_good
            aqiValue in 101..150 -> return R.drawable.logo_aqi_mild_pollution
            aqiValue in 151..200 -> return R.drawable.logo_aqi_moderate_pollution
            aqiValue in 201..300 -> return R.drawable.logo_aqi_heavy_pollution
            else -> return R.drawable.logo_aqi_severe_pollution
        }
    }
