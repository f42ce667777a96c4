/*
 * A weather choice: its drawable resource id and its shown name.
 */
package com.xy.tool.sunny.ui.diary

class QstqWeatherBean(val iconId: Int, val name: String)
