/*
 * Sends the map held in the ref through the ActivityLauncher client's reportActivity call.
 */
package app.net.api.request

import app.net.api.service.ActivityLauncher
import app.net.api.service.DateFormatUtil
import kotlin.jvm.internal.Ref

object ReportActivityLoader {

    suspend fun load(map: Ref.ObjectRef<Map<*, *>>) {
        try {
            val retro = DateFormatUtil(4).createRequest<ActivityLauncher>()
            // The response is not read, and any exception is dropped, so callers get no result.
            val response = retro.reportActivity(map.element)
        } catch (e: Exception) {
        }
    }
}
