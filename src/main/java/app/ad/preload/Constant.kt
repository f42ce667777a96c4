package app.ad.preload

/** Placement ids of the app's own (sig) ad slots, one per format. */
object Constant {
    /**
     * These strings are the luckId values used as keys in AdCacheManager.
     */
    const val splashLuckId = "sig_splash"
    const val interLuckId = "sig_inter"
    const val fullLuckId = "sig_full"
    const val rewardLuckId = "sig_reward"
    const val nativeLuckId = "sig_native"
    const val nativeRenderLuckId = "sig_native_render"
}
