package com.xy.tool.sunny.ui.huoshan

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A cell of the picture picker: itemType 4 is the camera cell, 1 a photo at url. */
class QstqChoosePicBean(val url: String, override val itemType: Int) : MultiItemEntity {
    /**
     * The camera cell has no picture, so its url is left empty.
     */
    constructor(itemType: Int) : this("", itemType)
}
