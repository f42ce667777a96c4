/*
 * Shows each AQI entry as a row with its name, its content text and an image whose drawable
 * resource is taken straight from the item's id field.
 */
package com.xy.tool.sunny.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.AQIBean

class QstqAQIIndexAdapter : BaseQuickAdapter<AQIBean, BaseViewHolder>(R.layout.qstq_item_aqi_index) {
    override fun convert(holder: BaseViewHolder, item: AQIBean) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_aqi_content, item.content)
        holder.setImageResource(R.id.iv_step, item.id)
    }

}
