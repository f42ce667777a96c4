/*
 * Shows a selectable list of star entries, marking the row whose position matches the one stored
 * under the star_position key.
 */
package com.xy.tool.sunny.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.calendar.StarBean

import app.aqi.view.KeyValueStore

class QstqStarSelectAdapter : BaseQuickAdapter<StarBean, BaseViewHolder>(R.layout.qstq_item_star_select_show) {
    override fun convert(holder: BaseViewHolder, item: StarBean) {
        holder.setImageResource(R.id.iv_star_image, item.iconResId!!)
        holder.setText(R.id.tv_star_name, item.name!!)
        holder.setText(R.id.tv_star_date, item.shortTime!!)
        // The stored value is one-based: a stored 3 shows the marker on adapter position 2 only.
        holder.setVisible(R.id.bt_selected,
            holder.adapterPosition == KeyValueStore.getInt("star_position") - 1
        )
    }

}
