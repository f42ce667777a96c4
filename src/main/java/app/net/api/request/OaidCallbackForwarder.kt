/*
 * Passes each received OAID, with the wrapped nullable callback, to ActivityNavigator.forwardOaid
 * under the shared cacheKey.
 */
package app.net.api.request

import com.talrevo.base.yok.YOkCallBack
import sdk.Codec.core.oaid.OaidCallback

internal class OaidCallbackForwarder(private val callback: YOkCallBack?) : OaidCallback {
    override fun onOaidGet(oaid: String) {
        ActivityNavigator.forwardOaid(ActivityNavigator.cacheKey,callback,oaid)
    }
}
