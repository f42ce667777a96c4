/*
 * Submits the map held in the ref through submitFingerprint, stores a non-empty returned
 * fingerprint under the key fingerprint, and reports the outcome to the callback.
 */
package app.net.api.request

import app.net.api.service.ActivityLauncher
import app.net.api.service.DateFormatUtil
import com.talrevo.base.yok.YOkCallBack
import com.talrevo.base.yuts.YMmkvUtils
import kotlin.jvm.internal.Ref

object FingerprintFetcher {

    suspend fun fetch(map: Ref.ObjectRef<Map<*, *>>, callback: YOkCallBack) {
        try {
            val retro = DateFormatUtil(6).createRequest<ActivityLauncher>()
            val response = retro.submitFingerprint(map.element)
            // Success needs both code 200 and a non-null data body; any other response, and any
            // exception, leads to error.
            if (response.code == 200 && response.data != null) {
                if (!response.data.fingerprint.isNullOrEmpty()) {
                    val fp = response.data.fingerprint
                    YMmkvUtils.set("fingerprint", fp!!)
                }
                callback.success()
            } else {
                callback.error()
            }
        } catch (e: Exception) {
            callback.error()
        }
        // finish runs after either outcome because exceptions are caught above.
        callback.finish()
    }
}
