/*
 * Update details read from an UpdateBean's configValue; mustUpdate may be null.
 */
package com.xy.tool.sunny.bean

class UpdateInfoBean(
    var versionId: String? = null,
    var versionBody: String? = null,
    var downloadUrl: String? = null,
    var mustUpdate: Boolean? = null,
)
