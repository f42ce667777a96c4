package com.xy.tool.sunny.bean

/** A row of the AQI scale; id is the drawable of its step. */
class AQIBean(var name: String, var content: String, var id: Int)
