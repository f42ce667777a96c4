/*
 * A serializable record of one speed-test result, passed as an Intent extra and listed by the
 * history adapter.
 */
package com.xy.tool.sunny.ui.connect.netspeed

import java.io.Serializable

class NetSpeedBean : Serializable {
    var wifiName: String = ""
    var deviceName: String = ""
    var downSpeed: String = ""
    var upSpeed: String = ""
    var nds: String = ""
    var createTime: String = ""
}
