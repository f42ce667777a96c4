/*
 * Binds each AudioBean row in the audio list: the file size goes into tv_size as text, and the
 * item's isSelect flag goes into the selected state of iv_select.
 */
package com.xy.tool.sunny.ui.clean.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.clean.bean.AudioBean
import com.xy.tool.sunny.util.FileSizeFormatter

class FFAudioAdapter(context: Context) :
    BaseQuickAdapter<AudioBean, BaseViewHolder>(R.layout.item_ff_audio) {

    override fun convert(holder: BaseViewHolder, item: AudioBean) {
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        holder.setText(R.id.tv_size, FileSizeFormatter.formatSize(item.size).toString())
        // Rows are recycled, so the flag is assigned on every bind in both directions; this stops
        // a reused row from keeping another item's selection.
        ivSelect.isSelected = item.isSelect
    }

}
