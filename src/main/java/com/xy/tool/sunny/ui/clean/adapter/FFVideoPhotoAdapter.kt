/*
 * Binds VideoPhoto rows in a grid of media files. Each row shows the formatted size and the
 * selection mark, then loads a Glide thumbnail from item.path. The placeholder and error images
 * are chosen by mode_type: 1 uses the picture default and 2 uses the video default.
 */
package com.xy.tool.sunny.ui.clean.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.clean.bean.VideoPhoto
import com.xy.tool.sunny.util.FileSizeFormatter

class FFVideoPhotoAdapter(context: Context) :
    BaseQuickAdapter<VideoPhoto, BaseViewHolder>(R.layout.item_ff_photo_video) {

    override fun convert(holder: BaseViewHolder, item: VideoPhoto) {
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        val iv_image = holder.getView<ImageView>(R.id.iv_image)
        holder.setText(R.id.tv_size, FileSizeFormatter.formatSize(item.size).toString())
        ivSelect.isSelected = item.isSelect
        // Only mode_type 1 and 2 start a load. Any other value leaves iv_image as it was, which on
        // a recycled row means the previous item's image.
        when (item.mode_type) {
            1 -> {
                Glide.with(context)
                    .load(item.path).placeholder(R.mipmap.ic_pic_default)
                    .error(R.mipmap.ic_pic_default)
                    .centerCrop()
                    .into(iv_image);
            }
            // Glide is given the same local path here. It can decode a frame from a video file,
            // and it shows the video default image while loading or when decoding fails.
            2 -> {
                Glide.with(context)
                    .load(item.path).placeholder(R.mipmap.ic_video_default)
                    .error(R.mipmap.ic_video_default)
                    .centerCrop()
                    .into(iv_image);
            }

        }

    }

}
