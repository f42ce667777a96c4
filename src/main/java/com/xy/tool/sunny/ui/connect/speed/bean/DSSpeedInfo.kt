package com.xy.tool.sunny.ui.connect.speed.bean

/**
 * Result of one speed test run: ping in ms (-1 when there is none), speeds in KB/s.
 */
class DSSpeedInfo {
    /**
     * Each field defaults to 0, not the -1 that marks a missing ping.
     */
    var netDelay: Int = 0
    var maxSpeed: Int = 0
    var averageSpeed: Int = 0
}
