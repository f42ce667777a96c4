package com.xy.tool.sunny.ui.diary

/** Told by the write screen after it stored ("add") or deleted ("delete") an entry. */
interface QstqEditDiaryInterface {
    /**
     * status is a plain string, so callers compare it literally against "add" and "delete".
     */
    fun edit(status: String)
}
