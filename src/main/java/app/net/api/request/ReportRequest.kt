/*
 * Sends the map's element through a launcher's report call, and any exception is caught and
 * dropped.
 */
package app.net.api.request

import app.net.api.host.DateFormatUtil
import kotlin.jvm.internal.Ref.ObjectRef

suspend fun reqReport(map: ObjectRef<HashMap<String?, out Any?>>){
    try {
        val launcher = DateFormatUtil(4).createLauncher()
        val reqReport = launcher.report(map.element)
    } catch (e: Exception) {

    }
}
