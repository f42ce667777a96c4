package com.xy.tool.sunny.ui.huoshan

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R

/**
 * The picker's grid: a camera cell (rl_cam) and the photos (iv_pic), the chosen ones marked.
 * intentType 1 is the one-picture mode, the only one the picker uses.
 */
class QstqChoosePicAdapter(
    private val activity: Activity,
    data: MutableList<QstqChoosePicBean>,
    intentType: Int
) : BaseMultiItemQuickAdapter<QstqChoosePicBean, BaseViewHolder>(data) {

    /** Chosen photos: position -> chosen. */
    private val chosen = mutableMapOf<Int, Boolean>()

    init {
        // These type numbers must match QstqChoosePicBean.itemType: 4 is the camera cell and 1 is
        // a photo.
        addItemType(4, R.layout.item_choose_pic_camera)
        addItemType(1, R.layout.item_choose_pic)
        // Taps on these views go to the child-click listener, not the item click.
        addChildClickViewIds(R.id.rl_cam, R.id.iv_pic)
    }

    fun deleteAllChoosePicture() = chosen.clear()

    fun setChooseOnePicture(position: Int, choose: Boolean) {
        chosen[position] = choose
    }

    override fun convert(holder: BaseViewHolder, item: QstqChoosePicBean) {
        if (item.itemType == 1) {
            Glide.with(activity).load(item.url).into(holder.getView<ImageView>(R.id.iv_pic))
            // Marks follow layout positions, not photos, so inserted or removed cells shift them.
            // A position never set shows as unchecked.
            holder.setVisible(R.id.iv_choose, chosen[holder.layoutPosition] == true)
        }
    }
}
