/*
 * Posts the given map through the ActivityLauncher client's fetchOaid call as a suspend step.
 */
package app.net.api.request

import android.util.Log
import app.net.api.service.ActivityLauncher
import app.net.api.service.DateFormatUtil

object AgreementOaidLoader {

    suspend fun load(map: Map<*, *>) {
        try {
            val apiClient = DateFormatUtil(8).createRequest<ActivityLauncher>()
            val response = apiClient.fetchOaid(map)
            response?.code
        } catch (e: Exception) {
            // Failures are logged under the tag error and are not rethrown.
            Log.e("error", e.toString())
        }
    }
}
