package com.xy.tool.sunny.ui.connect.speed.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xy.tool.sunny.ui.connect.speed.DSDelayHelper
import com.xy.tool.sunny.ui.connect.speed.DSSpeedTestRunable
import com.xy.tool.sunny.ui.connect.speed.DSSpeedTestStepInfo

/**
 * Runs one speed test off the main thread: the ping delay first, then the download, reporting the
 * current speed every half second while it runs and the average speed when it ends.
 */
class DSSpeedViewModel : ViewModel() {
    val speedTestStepInfoMutableLiveData = MutableLiveData<DSSpeedTestStepInfo>()

    private val mainHandler = Handler(Looper.getMainLooper())
    private var speedTestRunable: DSSpeedTestRunable? = null

    /**
     * Written on the main thread and read by the worker thread, hence volatile.
     */
    @Volatile
    private var cancelled = false

    fun startSpeedTest() {
        // Cleared before the worker starts, so a cancel from the previous run does not stop this
        // one.
        cancelled = false
        // A new run starts from its initial step, so an observer does not receive the last run's end again.
        speedTestStepInfoMutableLiveData.value = DSSpeedTestStepInfo()
        val runable = DSSpeedTestRunable()
        speedTestRunable = runable
        Thread {
            // Ping runs on the worker before any download. A cancel during the ping stops the run
            // right after it.
            postStep(DSSpeedTestStepInfo.STEP_TYPE_NET_DELAY, DSDelayHelper.getNetDelay())
            if (cancelled) return@Thread
            val download = Thread(runable)
            download.start()
            do {
                // join returns early once the download ends, so at least one current speed is
                // always posted, including a final one after it finishes.
                download.join(500)
                postStep(DSSpeedTestStepInfo.STEP_TYPE_CURRENT_SPEED, runable.networkSpeedInfo.speed.toInt())
            } while (download.isAlive)
            // After endSpeedTest the average is skipped, but current speeds already read during
            // the wait still arrive.
            if (!cancelled) {
                postStep(DSSpeedTestStepInfo.STEP_TYPE_AVERAGE_SPEED, runable.networkSpeedInfo.avgSpeed.toInt())
            }
        }.start()
    }

    fun endSpeedTest() {
        cancelled = true
        // Null before the first start. Afterwards it holds the latest run's runnable.
        speedTestRunable?.cancel(true)
    }

    override fun onCleared() {
        endSpeedTest()
    }

    // Each step is handed to the main thread on its own, so none is merged away as postValue would.
    private fun postStep(stepType: Int, data: Int) {
        val info = DSSpeedTestStepInfo()
        info.stepType = stepType
        info.data = data
        mainHandler.post { speedTestStepInfoMutableLiveData.value = info }
    }
}
