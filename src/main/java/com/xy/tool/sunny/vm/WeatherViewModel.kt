/*
 * Fetches weather info through the repository on an IO thread and posts either the data or an
 * exception to one LiveData, so observers must check each value's type.
 */
package com.xy.tool.sunny.vm

import androidx.lifecycle.MutableLiveData
import app.repository.WeatherRepository
import com.xy.tool.sunny.bean.base.ResultData
import com.xy.tool.sunny.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.io.IOException

class WeatherViewModel(private val weatherRepository: WeatherRepository) :
    BaseViewModel() {

    /**
     * Typed Any because it carries both successful payloads and exceptions.
     */
    val resultLiveData = MutableLiveData<Any>()

    fun getWeatherInfo(headers: Map<String, Any?>, map: Map<String, Any?>): Job = launchRequest {
        // setValue below must run on the main thread, so launchRequest's context must be main.
        val weatherResult = withContext(Dispatchers.IO) { weatherRepository.getWeatherInfo(headers, map) }
        when (weatherResult) {
            is ResultData.Success -> {
                // A successful response without a body is reported as an error
                if (weatherResult.data == null) {
                    resultLiveData.setValue(IOException("Failed to get data"));
                } else {
                    resultLiveData.setValue(weatherResult.data)
                }
            }
            is ResultData.Error -> {
                // Failures are published as values, not thrown.
                resultLiveData.setValue(weatherResult.exception)
            }
        }
    }

}
