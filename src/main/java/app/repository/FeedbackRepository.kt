package app.repository

import com.xy.tool.sunny.bean.FeedbackBean
import com.xy.tool.sunny.bean.base.ResultData

import app.repository.remote.RemoteDataSource

class FeedbackRepository(val feedbackRemoteDataSource: RemoteDataSource) {

    /**
     * Submits the feedback bean through the remote source and returns its ResultData unchanged,
     * whether success or failure.
     */
    suspend fun feedback(bean:FeedbackBean): ResultData<String> {
        val data = feedbackRemoteDataSource.feedback(bean)
        if (data is ResultData.Success) {// successful results are returned unchanged
        }
        return data
    }
}
