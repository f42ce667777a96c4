/*
 * Sends feedback and fetches weather data over the network, returning each outcome as a
 * ResultData; the public suspend functions run their request helpers inside safeApiCall.
 */
package app.repository.remote

import android.util.Log
import app.aqi.view.LogUtils
import app.aqi.view.safeApiCall
import com.xy.tool.sunny.api.NEW_URL
import com.xy.tool.sunny.api.RetrofitClientQstq
import com.xy.tool.sunny.bean.FeedbackBean
import com.xy.tool.sunny.bean.base.ResultData
import com.xy.tool.sunny.bean.weather.Weather
import java.io.IOException

class RemoteDataSource{
    //反馈接口
    suspend fun feedback(bean: FeedbackBean): ResultData<String> {
        return safeApiCall { requestFeedback(bean) }
    }

    suspend fun requestFeedback(bean: FeedbackBean): ResultData<String> {
        // A new client for NEW_URL is built on every call.
        val response = RetrofitClientQstq(NEW_URL).service.getFeedResult(bean)

        // Only a code of exactly 200 counts as success; any other value, even another 2xx code,
        // becomes an Error.
        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        // The server message is appended with no separator, so "bad request" yields "Failed to get
        // feedbackbad request".
        return ResultData.Error(IOException("Failed to get feedback${response.message}"))
    }

    //获取天气信息
    suspend fun getWeatherInfo(headers: Map<String, Any?>, map: Map<String, Any?>): ResultData<Weather> {
        return safeApiCall { getWeather(headers,map) }
    }

    suspend fun getWeather(headers: Map<String, Any?>, map: Map<String, Any?>): ResultData<Weather> {
        // The place map goes in the form fields and the header map in the headers.
        val response = RetrofitClientQstq(NEW_URL).service.postWeatherInfo(map, headers)

        // Logs the code at error level on every call, including successful ones.
        Log.e("天气数据","获取数据"+response.code)

        if (response.code == 200) {
            return ResultData.Success(response.data)
        }
        LogUtils.log(response.message)
        return ResultData.Error(IOException("Failed to get weather${response.message}"))
    }
}
