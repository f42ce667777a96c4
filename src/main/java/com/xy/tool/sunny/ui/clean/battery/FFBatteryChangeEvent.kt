package com.xy.tool.sunny.ui.clean.battery

/** The battery state BatteryViewModel posts on each ACTION_BATTERY_CHANGED. */
class FFBatteryChangeEvent {
    /**
     * Text fields start empty and number fields at zero until the event is filled in.
     */
    var batteryVoltage = ""
    var batteryTem = ""
    var status = 0
    var percent = 0
    var batteryPercent = ""
    var batteryHealth = 0
}
