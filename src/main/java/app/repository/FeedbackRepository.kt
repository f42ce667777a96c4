/*
 * Sends user feedback through a remote data source and hands its string result back unchanged.
 */
package app.repository

import com.xy.tool.sunny.bean.FeedbackBean
import com.xy.tool.sunny.bean.base.ResultData

import app.repository.remote.RemoteDataSource

class FeedbackRepository(val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun feedback(bean:FeedbackBean): ResultData<String> {
        return feedbackRemoteDataSource.feedback(bean)
    }
}
