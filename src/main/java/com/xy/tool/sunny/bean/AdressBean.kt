package com.xy.tool.sunny.bean

/** A province, city or district of the area data file, with the areas under it. */
open class AdressBean {
    var name: String? = null
    var code: String? = null
    /**
     * The next level down, of the same type.
     */
    var areaList: List<AdressBean>? = null
}
