/*
 * Holds a response; apiData returns data when code is 200, otherwise throws QstqApiException.
 */
package com.xy.tool.sunny.api

//自定义接口配置泛型
data class QstqApiResult<T>(val code: Int, val message: String, var data: T?) {
    fun apiData(): T? {
        if (code != 200) {
            throw QstqApiException(code, message)
        }
        return data
    }
}
