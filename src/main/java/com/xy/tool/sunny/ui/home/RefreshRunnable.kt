/*
 * Runnable that finishes the given RefreshLayout's refresh each time it runs.
 */
package com.xy.tool.sunny.ui.home

import com.scwang.smart.refresh.layout.api.RefreshLayout

class RefreshRunnable(private val refreshLayout: RefreshLayout) : Runnable {

    override fun run() {
        refreshLayout.finishRefresh()
    }
}
