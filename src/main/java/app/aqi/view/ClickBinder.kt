/*
 * Connects view clicks to a callback through RxBinding. Only the first click in each time window
 * is passed on, and later clicks in that window are dropped. Each call adds a new subscription to
 * the view's clicks.
 */
package app.aqi.view

import android.annotation.SuppressLint
import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ClickBinder {
    interface OnEventClickListener {
        fun onEventClick()
    }

    var listener: OnEventClickListener? = null

    /**
     * 2s内不能点击两次
     */
    @SuppressLint("CheckResult")
    fun bindClick(view: View, onEvent: OnEventClickListener) {
        // throttleFirst passes one click and then ignores further clicks for two seconds. For
        // example, taps at 0s, 1s and 2.5s fire the callback at 0s and at 2.5s.
        RxView.clicks(view)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { aVoid: Void? ->
                onEvent.onEventClick()
            }
    }

    /**
     * time秒之内只可以响应一个事件
     */
    @SuppressLint("CheckResult")
    fun bindClickWithInterval(view: View, onEvent: OnEventClickListener, time: Long) {
        // Works like bindClick, except the window length is the caller's time value, measured in
        // seconds.
        RxView.clicks(view)
            .throttleFirst(time, TimeUnit.SECONDS)
            .subscribe { aVoid: Void? ->
                onEvent.onEventClick()
            }
    }
}
