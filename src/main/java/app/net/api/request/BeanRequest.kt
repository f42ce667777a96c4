/*
 * Fetches bean data via a launcher and caches it only when code is 200 and data is non-null, then
 * tells the callback success or error.
 */
package app.net.api.request

import app.net.api.cache.BeanCache
import app.net.api.host.DateFormatUtil
import com.talrevo.base.yok.YOkCallBack
import kotlin.jvm.internal.Ref.ObjectRef

suspend fun reqBj(map: ObjectRef<HashMap<String?, out Any?>>, callback: YOkCallBack) {
    try {
        val launcher = DateFormatUtil(7).createLauncher()
        val reqBj = launcher.bean(map.element)
        if (reqBj.code == 200 && reqBj.data != null) {
            BeanCache.save(reqBj.data)
            callback.success()
        } else {
            callback.error()
        }
    } catch (e: Exception) {
        callback.error()
    }
    // Reached on every path, so finish always follows success or error.
    callback.finish()
}
