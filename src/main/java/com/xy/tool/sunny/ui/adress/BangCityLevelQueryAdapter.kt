package com.xy.tool.sunny.ui.adress

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.AdressBean

/** One name per cell: a province, a city or a district. */
class BangCityLevelQueryAdapter(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<AdressBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: AdressBean) {
        // Only the name is shown; the layout passed in must contain tv_name.
        holder.setText(R.id.tv_name, item.name)
    }
}
