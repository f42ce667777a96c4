package com.xy.tool.sunny.bean

/** Body of the feedback request; feedbackType is 1 建议, 2 投诉, 3 故障 or 99 其他. */
class FeedbackBean {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    /**
     * Stays 0, which is none of the listed types, until set.
     */
    var feedbackType: Int = 0
}
