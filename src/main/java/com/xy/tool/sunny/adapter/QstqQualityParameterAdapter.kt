/*
 * Lists air quality parameters, showing each one's name, type and value, and picks a background
 * drawable for the value's badge from the item's status text. Six fixed status strings are
 * recognised; matching is exact, so any other text, including a different spelling, falls through.
 */
package com.xy.tool.sunny.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.QualityParameterBean

class QstqQualityParameterAdapter : BaseQuickAdapter<QualityParameterBean, BaseViewHolder>(R.layout.qstq_item_quality_parameter) {
    override fun convert(holder: BaseViewHolder, item: QualityParameterBean) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_quality_content, item.type)
        // The value is passed to setText as a string from toString, so it is displayed as written.
        holder.setText(R.id.tv_quality_value, item.value.toString() + "")

        // Every branch targets the same view and differs only in the drawable it sets.
        when (item.status) {
            "优" -> {
                holder.getView<View>(R.id.tv_quality_background).background =
                    context.resources.getDrawable(R.drawable.duang_quality_excellent)
            }
            "良" -> {
                holder.getView<View>(R.id.tv_quality_background).background =
                    context.resources.getDrawable(R.drawable.duang_quality_good)
            }
            "轻度污染" -> {
                holder.getView<View>(R.id.tv_quality_background).background =
                    context.resources.getDrawable(R.drawable.duang_quality_exceedance)
            }
            "中度污染" -> {
                holder.getView<View>(R.id.tv_quality_background).background =
                    context.resources.getDrawable(R.drawable.duang_quality_conspicuous)
            }
            "重度污染" -> {
                holder.getView<View>(R.id.tv_quality_background).background =
                    context.resources.getDrawable(R.drawable.duang_quality_heavy)
            }
            "严重污染" -> {
                holder.getView<View>(R.id.tv_quality_background).background =
                    context.resources.getDrawable(R.drawable.duang_quality_severe)
            }
            else -> {

            }
        }

    }

}
