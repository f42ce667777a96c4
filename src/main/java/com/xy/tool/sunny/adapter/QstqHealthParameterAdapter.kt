/*
 * Renders each health entry as a row of title and category text, with the item's resource value
 * applied as the image view's background drawable, not its image source.
 */
package com.xy.tool.sunny.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.HealthBean

class QstqHealthParameterAdapter : BaseQuickAdapter<HealthBean, BaseViewHolder>(R.layout.qstq_item_health_parameter) {
    override fun convert(holder: BaseViewHolder, item: HealthBean) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_level, item.category)
        holder.setBackgroundResource(R.id.iv_image, item.resource)
    }

}
