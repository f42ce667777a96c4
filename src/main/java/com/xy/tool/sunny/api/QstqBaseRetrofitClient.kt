/*
 * Builds a Retrofit service on each call: getService makes a new OkHttpClient through getClient,
 * adds a Gson converter and takes the base URL from getHost. The client runs the common-header
 * interceptor, then BASIC logging, then an interceptor that buffers the body, and the subclass's
 * handleBuilder can then change the builder.
 */
package com.xy.tool.sunny.api

import android.annotation.SuppressLint
import android.os.Build
import app.aqi.view.KeyValueStore
import app.aqi.view.AppVersionProvider
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 基类
 */
abstract class QstqBaseRetrofitClient {

    /**
     * 子类实现，通过该方法可以拿到使用Builder来做一些个性化操作
     */
    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    companion object {
        const val TIME_OUT = 5
    }

    // 获取 client
    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        // getCommonHeadParams runs once here, so reqtime holds the time the client was built, not
        // each request's time.
        builder.addInterceptor(QstqHttpCommonInterceptor(getCommonHeadParams()))
                .addInterceptor(loggingInterceptor)
                .addInterceptor(mLoggingInterceptor)
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        // Called last so a subclass's settings win over the defaults above.
        handleBuilder(builder)
        return builder.build()
    }

    /**
     * 构建请求头
     */
    protected open fun getCommonHeadParams(): Map<String, Any> {
        val headMap = HashMap<String, Any>()
        //brand
        val brand: String = Build.MANUFACTURER.lowercase(Locale.getDefault())
        val currTimeMillis: Long = System.currentTimeMillis()
        // Drops the dots and parses, so "2.1.0" becomes 210; any non-digit left over, such as a
        // suffix, throws NumberFormatException.
        val versionNum = AppVersionProvider.getVersion().replace(".", "").toInt()
        headMap["brand"] = brand
        headMap["reqtime"] = currTimeMillis
        headMap["reqAppSource"] = "qstq"
        headMap["appver"] = versionNum
        headMap["reqimei"] = ""
        val channel = KeyValueStore.getString("dst_chl") ?: ""
        headMap["channel"] = channel
        return headMap
    }

    //读取响应体后重新构建响应
    @SuppressLint("BinaryOperationInTimber")
    private val mLoggingInterceptor = Interceptor { chain ->
        val request: Request = chain.request()
        val t1 = System.nanoTime() //请求发起的时间
        val response: Response = chain.proceed(request)
        val t2 = System.nanoTime() //收到响应的时间
        val responseBody: ResponseBody? = response.body
        val contentType: MediaType? = responseBody?.contentType()
        // string() reads and closes the original body, so the response is rebuilt with the
        // buffered content; a null body stays null.
        val content = response.body?.string()
        response.newBuilder()
                .body(content?.toResponseBody(contentType))
                .build()
    }

    /**
     * Retrofit requires the base URL from getHost to end with '/', which the built-in hosts do.
     */
    protected fun <S> getService(serviceClass: Class<S>, type: Int): S {
        return Retrofit.Builder()
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getHost(type))
                .build()
                .create(serviceClass)
    }
}
