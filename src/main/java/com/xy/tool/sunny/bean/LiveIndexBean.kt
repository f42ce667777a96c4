package com.xy.tool.sunny.bean

/** A life index as shown: name, status, its text (infro) and an image resource. */
class LiveIndexBean(var name: String? = null, var status: String? = null, var infro: String? = null, var resource: Int = 0)
