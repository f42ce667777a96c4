/*
 * Binds each NetSpeedBean into an adapter_history row, filling the time, down speed, up speed and
 * nds text. The activity passed to the constructor is not used by convert.
 */
package com.xy.tool.sunny.ui.connect.netspeed

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R

class NetSpeedHistoryAdapter(val activity: Activity) :
    BaseQuickAdapter<NetSpeedBean, BaseViewHolder>(R.layout.adapter_history) {
    override fun convert(holder: BaseViewHolder, item: NetSpeedBean) {
        holder.setText(R.id.tv_create_time, item.createTime)
        holder.setText(R.id.tv_down_speed, item.downSpeed)
        holder.setText(R.id.tv_up_speed, item.upSpeed)
        holder.setText(R.id.tv_nds, item.nds)
    }
}
