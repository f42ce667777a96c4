/*
 * Binds a list of DSWfInfo entries to rows that show the network name, a signal icon and a connect
 * or disconnect button. Tapping a row opens WfDetailActivityDS for that entry with the fragment
 * passed in. btnCon is registered as a child click view, so its taps reach any child click
 * listener registered on the adapter. Connected entries get a dark name, the wf_5dian icon and a
 * 断开 label; the rest get a theme-coloured 连接 button and an icon picked by level.
 */
package com.xy.tool.sunny.ui.connect

import android.app.Activity
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.connect.wificore.DSWfInfo

class DSWifiAdapter(private val activity: Activity, private val wfFragment: NewWiFiFragmentDS) : BaseQuickAdapter<DSWfInfo, BaseViewHolder>(R.layout.adapter_item_wf) {

    lateinit var itemclick : OnItemClick

    interface OnItemClick{
        fun onClick()
    }

    init {
        addChildClickViewIds(R.id.btnCon)
    }

    override fun convert(holder: BaseViewHolder, item: DSWfInfo) {
        holder.setText(R.id.tvName, item.ssid)
        // The row listener is replaced on every bind, so a recycled row always opens the entry it
        // currently shows.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                WfDetailActivityDS.actionStart(activity, item, wfFragment)
            }
        })
        // Connected entries use the wf_5dian icon regardless of level.
        if (item.isConnected) {
            holder.setTextColor(R.id.tvName, context.getColor(R.color.black1))
            Glide.with(context).load(R.mipmap.wf_5dian).into(holder.getView<ImageView>(R.id.ivWf))
            holder.setText(R.id.btnCon, "断开")
            holder.setBackgroundResource(R.id.btnCon, R.drawable.bg_111111_solid_50dp)
        } else {
            holder.setText(R.id.btnCon, "连接")
            holder.setBackgroundResource(R.id.btnCon, R.drawable.bg_theme_solid_50dp)
            holder.setTextColor(R.id.tvName, context.getColor(R.color.text_not_active))
            // Only levels 1 to 4 load a signal icon. Any other value clears the icon, so a recycled
            // row does not keep another network's.
            when (item.level) {
                1 -> {
                    Glide.with(context)
                            .load(R.mipmap.wf_1dian)
                            .into(holder.getView<ImageView>(R.id.ivWf))
                }
                2 -> Glide.with(context)
                        .load(R.mipmap.wf_2dian)
                        .into(holder.getView<ImageView>(R.id.ivWf))
                3 -> Glide.with(context)
                        .load(R.mipmap.wf_3dian)
                        .into(holder.getView<ImageView>(R.id.ivWf))
                4 -> Glide.with(context)
                        .load(R.mipmap.wf_4dian)
                        .into(holder.getView<ImageView>(R.id.ivWf))
                else -> Glide.with(context).clear(holder.getView<ImageView>(R.id.ivWf))
            }
        }
    }
}
