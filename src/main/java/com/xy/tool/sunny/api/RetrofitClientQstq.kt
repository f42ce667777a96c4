/*
 * Binds the base client to one host type, adding the shared cookie jar and creating the
 * QstqApiService once, on first access.
 */
package com.xy.tool.sunny.api

import okhttp3.OkHttpClient

/**
 * 普通项目应该继承BaseRetrofitClient，并为书写方便，此类用来写一些项目中用到的公用的字段
 */
class RetrofitClientQstq(hostType: Int) : QstqBaseRetrofitClient() {

    @get:JvmName("service")
    val service by lazy { getService(QstqApiService::class.java, hostType) }

    // Callers use both `.service` and `getService()`.
    fun getService(): QstqApiService = service

    //可以在这个方法里加入你们项目中用到的公共参数
    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(QstqCookieClass.cookieJar)
    }
}
