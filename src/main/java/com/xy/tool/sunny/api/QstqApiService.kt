/*
 * Declares the suspending Retrofit endpoints; each path resolves against the base URL of the
 * client that creates the service, and each response comes back as a QstqApiResult whose apiData
 * must be called to get the payload or raise QstqApiException.
 */
package com.xy.tool.sunny.api

import com.xy.tool.sunny.bean.AgreementqConfig
import com.xy.tool.sunny.bean.FeedbackBean
import com.xy.tool.sunny.bean.UpdateBean
import com.xy.tool.sunny.bean.UpdateRequest
import com.xy.tool.sunny.bean.weather.Weather
import com.xy.tool.sunny.ui.translate.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * 使用协程的ApiService
 */
interface QstqApiService {

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body paramsBody: FeedbackBean): QstqApiResult<String>

    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): QstqApiResult<List<AgreementqConfig>>

    /**
     * Retrofit rejects a null body at call time, so passing null here fails before anything is
     * sent.
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body paramsBody: UpdateRequest?): QstqApiResult<UpdateBean>

    /**
     * Suppressing wildcards keeps Map<String, Any?> a plain Map so Retrofit accepts the FieldMap
     * and HeaderMap parameters; the fields go out in a form-encoded body.
     */
    @JvmSuppressWildcards
    @FormUrlEncoded
    @POST("ntyyap/agmbrv/weather/getWeather.json")
    suspend fun postWeatherInfo(@FieldMap fieldMap: Map<String, Any?>, @HeaderMap headerMap: Map<String, Any?>): QstqApiResult<Weather>


    @Multipart
    @POST("file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(@Query("access_token") token: String,
                               @PartMap map: HashMap<String, RequestBody>,
                               @Part file: MultipartBody.Part): QstqApiResult<TranslationResponse>


}
