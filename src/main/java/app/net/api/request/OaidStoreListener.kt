/*
 * Makes OaidCallback lambdas that send each OAID, with the given key, to
 * ActivityNavigator.storeOaid.
 */
package app.net.api.request

import sdk.Codec.core.oaid.OaidCallback

internal object OaidStoreListener {
    fun create(key: String) = OaidCallback { oaid ->
        ActivityNavigator.storeOaid(ActivityNavigator.cacheKey, key, oaid)
    }
}
