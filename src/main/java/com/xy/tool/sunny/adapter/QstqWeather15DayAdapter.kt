/*
 * Binds each forecast day to one list cell. Convert sets every view each time, so a recycled cell
 * keeps nothing from its last item.
 */
package com.xy.tool.sunny.adapter

import app.aqi.view.DateFormatUtils
import app.aqi.weather.weather.util.WeatherConverter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.weather.MojiForecastBean

/**
 * One column per forecast day (date, icon, condition, night~day temperature); the selected day is
 * drawn on a tinted card.
 */
class QstqWeather15DayAdapter : BaseQuickAdapter<MojiForecastBean, BaseViewHolder>(R.layout.qstq_item_weather_day15) {
    override fun convert(holder: BaseViewHolder, item: MojiForecastBean) {
        // Text in yyyy-MM-dd form is shown as MM/dd, and a missing or unparsable date shows as
        // empty text.
        holder.setText(R.id.tv_date, DateFormatUtils.formatDate(DateFormatUtils.parseDate(item.predictDate, "yyyy-MM-dd"), "MM/dd"))
        // A missing or non-numeric day condition id falls back to 0.
        holder.setImageResource(R.id.iv_weather_icon, WeatherConverter.getIconResB(item.conditionIdDay?.toIntOrNull() ?: 0))
        holder.setText(R.id.tv_condition, item.conditionDay)
        holder.setText(R.id.tv_temp, "${item.tempNight}~${item.tempDay}°")
        // Passing 0 clears the tint, because a recycled cell may have been drawn as selected
        // before.
        holder.itemView.setBackgroundResource(if (item.selected) R.drawable.weather_day_selected else 0)
    }
}
