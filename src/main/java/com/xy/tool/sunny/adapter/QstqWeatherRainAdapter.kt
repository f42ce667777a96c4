package com.xy.tool.sunny.adapter

import app.aqi.view.DateFormatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.weather.MojiForecastBean

/** One row per listed day (a cooling or a rainy day): date, condition and night~day temperature. */
class QstqWeatherRainAdapter : BaseQuickAdapter<MojiForecastBean, BaseViewHolder>(R.layout.qstq_item_weather_rain) {
    override fun convert(holder: BaseViewHolder, item: MojiForecastBean) {
        // The input must match yyyy-MM-dd; the day shows as MM月dd日.
        holder.setText(R.id.tv_date, DateFormatUtils.formatDate(DateFormatUtils.parseDate(item.predictDate, "yyyy-MM-dd"), "MM月dd日"))
        holder.setText(R.id.tv_condition, item.conditionDay)
        // Same night~day order as the 15-day list.
        holder.setText(R.id.tv_temp, "${item.tempNight}~${item.tempDay}°")
    }
}
