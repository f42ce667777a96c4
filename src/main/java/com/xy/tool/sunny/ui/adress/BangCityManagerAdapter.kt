/*
 * Binds saved-city rows; edit mode decides which action labels show, and child clicks go to the
 * host.
 */
package com.xy.tool.sunny.ui.adress

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.AdressManagerBean

/** Saved cities; in edit mode each row offers delete and set-as-default. */
class BangCityManagerAdapter : BaseQuickAdapter<AdressManagerBean, BaseViewHolder>(R.layout.item_city_manager) {

    var edit = false

    init {
        // Registers the delete, default and row-background views so their taps reach the child
        // click listener.
        addChildClickViewIds(R.id.tvDelete, R.id.tvDefault, R.id.rlt_bg)
    }

    /**
     * Only stores the flag; rows already bound keep their look until bound again.
     */
    fun setEditMode(edit: Boolean) {
        this.edit = edit
    }

    override fun convert(holder: BaseViewHolder, item: AdressManagerBean) {
        holder.setText(R.id.tv_city, if (item.district.isNullOrEmpty()) item.city else item.district)
        holder.setText(R.id.tv_weather, item.weatherRange ?: "")
        holder.setGone(R.id.tv_location, !item.isLocation)
        holder.setText(R.id.tvDefault, if (item.isDefault) "默认" else "设为默认")
        // Outside edit mode the label shows only on the default city.
        holder.setGone(R.id.tvDefault, !edit && !item.isDefault)
        holder.setGone(R.id.tvDelete, !edit)
    }
}
