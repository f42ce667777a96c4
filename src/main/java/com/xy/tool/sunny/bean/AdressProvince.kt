/*
 * A province node that adds its own list of cities to the area tree.
 */
package com.xy.tool.sunny.bean

class AdressProvince : AdressBean() {
    var cityList: List<AdressBean>? = null
}
