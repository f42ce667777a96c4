/*
 * Passes each OAID to ActivityNavigator.saveOaid, with the shared cacheKey and the constructor's
 * key.
 */
package app.net.api.request

import sdk.Codec.core.oaid.OaidCallback

internal class OaidSaveListener(private val key: String) : OaidCallback {
    override fun onOaidGet(oaid: String) {
        ActivityNavigator.saveOaid(ActivityNavigator.cacheKey,key,oaid)
    }

}
