/*
 * Submits feedback off the main thread and turns the outcome into a message for the screen to
 * show.
 */
package com.xy.tool.sunny.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.repository.FeedbackRepository
import com.xy.tool.sunny.bean.FeedbackBean
import com.xy.tool.sunny.bean.base.ResultData
import com.xy.tool.sunny.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {

    private val resultLiveData = MutableLiveData<String>()

    /** The message to show once a submit ends, whether it was taken or failed. */
    fun resultLiveData(): LiveData<String> = resultLiveData

    /**
     * The repository call runs on Dispatchers.IO, and the result is set back on launchRequest's
     * main scope, so value is used rather than postValue. If feedback throws, no message is set;
     * the exception is only logged.
     */
    fun submitFeedback(bean: FeedbackBean) = launchRequest {
        val result = withContext(Dispatchers.IO) { feedbackRepository.feedback(bean) }
        resultLiveData.value = when (result) {
            is ResultData.Success -> "提交成功"
            is ResultData.Error -> "提交失败，请稍后重试"
        }
    }
}
