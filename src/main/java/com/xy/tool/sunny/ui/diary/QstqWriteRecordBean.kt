package com.xy.tool.sunny.ui.diary

/** One diary entry; time is {year, month, day}. An id of 0 marks an entry not yet stored. */
class QstqWriteRecordBean(
    var id: Int = 0,
    var time: IntArray? = null,
    var title: String? = null,
    var content: String? = null,
    var qstqWeatherBean: QstqWeatherBean? = null,
    var qstqFeelBean: QstqFeelBean? = null,
    var qstqImageBean: QstqImageBean? = null,
)
