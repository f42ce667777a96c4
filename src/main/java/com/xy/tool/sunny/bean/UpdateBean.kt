package com.xy.tool.sunny.bean

/** A config entry; configValue holds the JSON of an [UpdateInfoBean] and status 1 means it is on. */
class UpdateBean(var status: Int = 0, var configValue: String? = null)
