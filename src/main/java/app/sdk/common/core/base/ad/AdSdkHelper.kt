package app.sdk.common.core.base.ad

import app.aqi.view.common.ad.provider.AdSdkProvider

/** Start-up of the ad SDK layer; the stand-in SDKs (stubs/) need nothing from the provider. */
object AdSdkHelper {
    /**
     * Does no work; the provider is taken but never read.
     */
    fun init(provider: AdSdkProvider) {
    }
}
