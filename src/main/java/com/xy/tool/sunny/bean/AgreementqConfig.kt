package com.xy.tool.sunny.bean

/** One agreement link; protocolType 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
class AgreementqConfig(var protocolType: Int? = null, var protocolUrl: String? = null)
