package com.xy.tool.sunny.ui.calendar

/**
 * Every field is nullable and defaults to null, so an instance can be built with any subset of
 * values.
 */
class StarBean(
    var isId: Int? = null,
    var name: String? = null,
    var time: String? = null,
    var timeJ: String? = null,
    var sunLevel: Float? = null,
    var moeyLevel: Float? = null,
    var loveLevel: Float? = null,
    var workLevel: Float? = null,
    var content: String? = null
)
