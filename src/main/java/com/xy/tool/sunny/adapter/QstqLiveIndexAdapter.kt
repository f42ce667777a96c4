/*
 * Renders each live index entry as a row showing name and status, and uses the item's resource
 * value as the background of the icon view rather than its image.
 */
package com.xy.tool.sunny.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.LiveIndexBean

class QstqLiveIndexAdapter : BaseQuickAdapter<LiveIndexBean, BaseViewHolder>(R.layout.qstq_item_live_index) {
    override fun convert(holder: BaseViewHolder, item: LiveIndexBean) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_level, item.status)
        holder.setBackgroundResource(R.id.iv_live_index_icon, item.resource)
    }

}
