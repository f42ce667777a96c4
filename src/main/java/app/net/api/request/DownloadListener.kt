/*
 * A download callback that logs every event, gives its key to back on success and hands back to
 * YOk.handleResult on error, while start, cancel and progress only log.
 */
package app.net.api.request

import android.util.Log
import app.net.download.http.DownloadCallback
import com.talrevo.base.yok.YOkCallBack

class DownloadListener(val key: String, val back: YOkCallBack): DownloadCallback() {
    override fun onStart() {
        Log.e("dst:", "Download onStart")
    }

    override fun onError(err: String?) {
        Log.e("dst:", "Download onFail $err")
        YOk.handleResult(YOk.INSTANCE,back)
    }

    override fun onCancel() {
        // Cancelling notifies neither complate nor handleResult.
        Log.e("dst:", "Download cancle ")
    }

    override fun onSuccess(t: String?) {
        Log.e("dst:", "Download onComplete=$key")
        // The callback gets the key given at construction, not t.
        back.complate(key)
    }

    override fun onProgress(
        progress: Long,
        total: Long,
        hasWroteOver: Boolean,
    ) {
        Log.e("dst:", "Download onProgress $progress--$total")
    }
}
