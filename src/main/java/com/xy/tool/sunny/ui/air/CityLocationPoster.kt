/*
 * Posts a MessageEvent with id -1 and text "city_location" to EventBus's default bus each time run
 * is called.
 */
package com.xy.tool.sunny.ui.air

import com.xy.tool.sunny.bean.MessageEvent

import org.greenrobot.eventbus.EventBus

object CityLocationPoster : Runnable {
    override fun run() {
        EventBus.getDefault().post(MessageEvent(-1, "city_location"))
    }
}
