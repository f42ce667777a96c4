/*
 * Holds the power-connection state sent to the UI, with the battery percent, health code,
 * temperature text and plug type at the moment of the event.
 */
package com.xy.tool.sunny.ui.clean.battery

class FFBatteryConnectEvent {
    var isConnected = false
    var batteryHealth =0
    var percent =0
    var batteryTem: String ?= null
    var connectType = 0
    constructor()

    constructor(
        isConnected: Boolean
    ) {
        this.isConnected = isConnected
    }
    /**
     * Only isConnected and connectType are set here. The other fields keep their defaults until
     * the caller assigns them.
     */
    constructor(
        isConnected: Boolean,
        connectType: Int
    ) {
        this.isConnected = isConnected
        this.connectType = connectType
    }

}
