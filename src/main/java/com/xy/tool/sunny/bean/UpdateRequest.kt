/*
 * Request fields: app source, channel name and config key, all nullable.
 */
package com.xy.tool.sunny.bean

class UpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
