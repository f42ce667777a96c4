/*
 * On OAID delivery, first calls requestOaid with the OAID. When that finishes, it calls
 * refreshOaid. When refreshOaid finishes, it calls clearOaid if both switches are on, then
 * finishes the caller's callback.
 */
package app.net.api.request

import app.config.store.settings.AppPrefs
import com.talrevo.base.yok.YOkCallBack
import sdk.Codec.core.oaid.OaidCallback

internal class OaidSwitchListener(private val enabled: Boolean, private val callback: YOkCallBack) : OaidCallback {
    override fun onOaidGet(oaid: String) {
        ActivityNavigator.requestOaid(ActivityNavigator.cacheKey,object : YOkCallBack() {
            // Errors are ignored, and the chain moves on only from finish.
            override fun error() {}

            override fun finish() {
                ActivityNavigator.refreshOaid(ActivityNavigator.cacheKey,object : YOkCallBack() {
                    override fun finish() {
                        if (enabled && AppPrefs.lazyInstance.getOaidSwitch()) {
                            ActivityNavigator.clearOaid(ActivityNavigator.cacheKey)
                        }
                        callback.finish()
                    }
                })
            }
        }, oaid)
    }

}
