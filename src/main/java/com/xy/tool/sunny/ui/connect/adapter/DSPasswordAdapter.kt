/*
 * Binds PasswordInfo items to wifi_item_ds_password rows. Each row shows a signal-level icon
 * chosen by type, plus the remarks, name and password. Taps on the name, password, delete and edit
 * views are registered as child clicks, so the adapter's owner handles them through the child
 * click listener.
 */
package com.xy.tool.sunny.ui.connect.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.connect.PasswordInfo

class DSPasswordAdapter(val activity: Activity) :
    BaseQuickAdapter<PasswordInfo, BaseViewHolder>(R.layout.wifi_item_ds_password) {


    init {
        addChildClickViewIds(
            R.id.tv_wifi_name,
            R.id.tv_wifi_ps,
            R.id.tv_wifi_delete,
            R.id.tv_wifi_edit
        );
    }

    public override fun convert(holder: BaseViewHolder, item: PasswordInfo) {
        // Types 0 to 3 map to level icons 1 to 4; for example, type 2 shows wifi_level_3_ds. Any
        // other type sets no icon.
        when (item.type) {
            0 -> {
                holder.setImageResource(
                    R.id.iv_wifi_level,
                    R.mipmap.wifi_level_1_ds
                )
            }

            1 -> {
                holder.setImageResource(
                    R.id.iv_wifi_level,
                    R.mipmap.wifi_level_2_ds
                )
            }

            2 -> {
                holder.setImageResource(
                    R.id.iv_wifi_level,
                    R.mipmap.wifi_level_3_ds
                )
            }

            3 -> {
                holder.setImageResource(
                    R.id.iv_wifi_level,
                    R.mipmap.wifi_level_4_ds
                )
            }
        }
        // tv_wifi_svid shows the remarks, not the network name, and tv_wifi_pwd shows the password
        // as plain text.
        holder.setText(R.id.tv_wifi_svid, item.remarks)
        holder.setText(R.id.tv_wifi_name, item.name)
        holder.setText(R.id.tv_wifi_pwd, item.password)
    }
}
