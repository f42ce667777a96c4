package com.xy.tool.sunny.ui.diary

/** A background picture of an entry. */
class QstqImageBean(val iconId: Int)
