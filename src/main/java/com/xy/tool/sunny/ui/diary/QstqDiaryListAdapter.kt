/*
 * Binds each diary record to one list row: the day number, the month with its weekday, a title cut
 * to 12 characters, and weather, feeling and picture icons. Each optional bean that is null falls
 * back to a fixed icon and label, while time and title must be non-null or the !! casts throw.
 */
package com.xy.tool.sunny.ui.diary

import app.aqi.view.DateFormatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R

class QstqDiaryListAdapter : BaseQuickAdapter<QstqWriteRecordBean, BaseViewHolder>(R.layout.qstq_diary_list_item) {
    override fun convert(holder: BaseViewHolder, item: QstqWriteRecordBean) {
        // time holds year, month and day at 0, 1 and 2; for month 3 and day 15, tv_date shows "15"
        // and tv_week_date shows "/3 " followed by the weekday text.
        holder.setText(R.id.tv_date, item.time!![2].toString())
        holder.setText(R.id.tv_week_date, "/${item.time!![1]} " + DateFormatUtils.formatWeekDate(
            item.time!![0],
            item.time!![1],
            item.time!![2]
        ))
        // A 15-character title shows its first 12 characters plus "...", 15 characters in all;
        // titles of 12 or fewer characters show unchanged.
        if (item.title!!.length > 12) {
            holder.setText(R.id.tv_title, item.title!!.substring(0, 12) + "...")
        } else {
            holder.setText(R.id.tv_title, item.title)
        }
        // Missing weather falls back to the sunny icon and the 晴天 label; the feeling and picture
        // blocks below use the same null fallback with their own defaults.
        if (item.qstqWeatherBean != null) {
            holder.setImageResource(R.id.iv_tq, item.qstqWeatherBean!!.iconId)
            holder.setText(R.id.tv_tq, item.qstqWeatherBean!!.name)
        } else {
            holder.setImageResource(R.id.iv_tq, R.mipmap.ic_sunny)
            holder.setText(R.id.tv_tq, "晴天")
        }
        if (item.qstqFeelBean != null) {
            holder.setImageResource(R.id.iv_jqtg, item.qstqFeelBean!!.iconId)
            holder.setText(R.id.tv_jqtg, item.qstqFeelBean!!.name)
        } else {
            holder.setImageResource(R.id.iv_jqtg, R.mipmap.ic_emoji_xingfu)
            holder.setText(R.id.tv_jqtg, "幸福")
        }
        if (item.qstqImageBean != null) {
            holder.setImageResource(R.id.iv_icon, item.qstqImageBean!!.iconId)
        } else {
            holder.setImageResource(R.id.iv_icon, R.mipmap.ic_comic_bbtg)
        }

    }
}
