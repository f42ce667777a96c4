package com.xy.tool.sunny.ui.clean.bean

/** The message posted on EventBus; the wifi tab subscribes to it under its own name. */
typealias FFMessageYHWrap = com.xy.tool.sunny.ui.connect.DSMessageWrap
