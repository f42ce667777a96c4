package com.xy.tool.sunny.bean

import java.io.Serializable

/** One pollutant reading: name (e.g. "2.5"), type (e.g. "PM"), status (优/良/…) and value. */
class QualityParameterBean(
    var name: String? = null,
    var type: String? = null,
    var status: String? = null,
    var value: Int = 0,
) : Serializable
