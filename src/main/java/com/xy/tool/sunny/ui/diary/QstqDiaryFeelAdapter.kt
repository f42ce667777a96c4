/*
 * Binds each QstqFeelBean to a qstq_item_diary_feel row, setting its name into tv_name and its
 * iconId image into iv_emoji.
 */
package com.xy.tool.sunny.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R

class QstqDiaryFeelAdapter :  BaseQuickAdapter<QstqFeelBean, BaseViewHolder>(R.layout.qstq_item_diary_feel) {

    override fun convert(holder: BaseViewHolder, item: QstqFeelBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setImageResource(R.id.iv_emoji, item.iconId)
    }
}
