/*
 * A Runnable that does a blocking GET of a check URL and passes the callback to YOk.handleResult
 * when the reply is 200 or the request throws.
 */
package app.net.api.request

import android.util.Log
import com.talrevo.base.yok.YOkCallBack
import com.talrevo.base.yuts.YMmkvUtils
import okhttp3.OkHttpClient
import okhttp3.Request

class DomainCheckTask(val callback: YOkCallBack) : Runnable {

    override fun run() {
        try {
            Log.e("dst::", "APP_SOURCE ===== " + YMmkvUtils.getString("app_source"))
            val request = Request.Builder()
                .url("http://check.example/")
                .build()
            val client = OkHttpClient()
            // This call blocks, and network failures go to the catch below.
            val response = client.newCall(request).execute()
            val code = response.code()
            Log.e("dst::", "域名请求 $code")
            // Any other code ends the task without notifying the callback.
            if (code != 200) return
            YOk.handleResult(YOk.INSTANCE, callback)
        } catch (e: Exception) {
            Log.e("dst:", "request error ${e.message}")
            YOk.handleResult(YOk.INSTANCE, callback)
        }
    }

}
