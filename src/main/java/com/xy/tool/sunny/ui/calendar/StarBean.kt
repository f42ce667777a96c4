/*
 * Holds one star entry's display data, icon, name, time text, four level scores and content, all
 * nullable.
 */
package com.xy.tool.sunny.ui.calendar

class StarBean(
    var iconResId: Int? = null,
    var name: String? = null,
    var time: String? = null,
    var shortTime: String? = null,
    var sunLevel: Float? = null,
    var moneyLevel: Float? = null,
    var loveLevel: Float? = null,
    var workLevel: Float? = null,
    var content: String? = null
)
