/*
 * Fetches weather data by handing query and body parameter maps straight to a remote data source
 * and returning its result.
 */
package app.repository

import com.xy.tool.sunny.bean.base.ResultData
import com.xy.tool.sunny.bean.weather.Weather

import app.repository.remote.RemoteDataSource

class WeatherRepository(val weatherRemoteDataSource: RemoteDataSource) {

    suspend fun getWeatherInfo(queryParams:Map<String,Any?>,bodyParams:Map<String,Any?>): ResultData<Weather> {
        return weatherRemoteDataSource.getWeatherInfo(queryParams,bodyParams)
    }
}
