/*
 * Posts a switch map and saves the returned data as config, then reports success or error and
 * finally finish.
 */
package app.net.api.request

import app.net.api.remote.DateFormatUtil
import app.net.api.settings.SwitchConfigStore
import com.talrevo.base.yok.YOkCallBack

internal suspend fun reqSwitch(map: HashMap<String, String>, callback: YOkCallBack?) {
    try {
        val api = DateFormatUtil(2).createService()
        val userSetResult = api.postSwitch(map)
        if (userSetResult.code == 200 && userSetResult.data != null) {
            // A non-String data throws here, and the catch reports it as error.
            SwitchConfigStore.saveConfig(userSetResult.data as String)
            callback?.success()
        } else {
            callback?.error()
        }
    } catch (_: Exception) {
        callback?.error()
    }
    // Reached on every path, because the catch swallows exceptions.
    callback?.finish()
}
