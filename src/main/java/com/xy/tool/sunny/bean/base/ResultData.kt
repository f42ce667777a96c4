package com.xy.tool.sunny.bean.base

/** Outcome of a repository call: the response data, or the exception that ended it. */
sealed class ResultData<out T> {
    /**
     * Success may carry null data, so callers check data as well as the type.
     */
    data class Success<out T>(val data: T?) : ResultData<T>()
    data class Error(val exception: Exception) : ResultData<Nothing>()
}
