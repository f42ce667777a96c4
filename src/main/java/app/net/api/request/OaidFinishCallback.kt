/*
 * Wraps a YOkCallBack and, on finish, calls clearOaid only when the constructor flag and the
 * stored OAID switch are both on.
 */
package app.net.api.request

import app.config.store.settings.AppPrefs
import com.talrevo.base.yok.YOkCallBack

internal class OaidFinishCallback(private val enabled: Boolean, private val callback: YOkCallBack) : YOkCallBack() {
    override fun finish() {
        if (enabled && AppPrefs.lazyInstance.getOaidSwitch()) {
            ActivityNavigator.clearOaid(ActivityNavigator.cacheKey)
        }
        // Runs on every finish, after any clearOaid call.
        callback.finish()
    }
}
