package com.xy.tool.sunny.ui.home

import app.refresh.base.core.api.IntentExtra

/**
 * Posted with a delay so the refresh indicator stops after a set time rather than at once.
 */
class RefreshRunnable(private val refreshLayout: IntentExtra) : Runnable {

    override fun run() {
        refreshLayout.finishRefresh()
    }
}
