package app.ad.preload

import com.talrevo.luck.listener.SigSplashListener

/**
 * Loaded ads by placement id, shared by the preloader that fills it and the adapters that show
 * from it. A null entry means nothing is cached for that id. It also keeps the listener of the
 * preloaded splash, so the adapter that shows that splash can take over its events.
 */
class AdCacheManager private constructor() : HashMap<String, Any?>() {
    /**
     * Holds one splash listener at a time. A new assignment replaces the previous one.
     */
    var listener: SigSplashListener? = null

    // The preloader fills the cache from its worker thread while the ad callbacks use it on the
    // main thread.
    @Synchronized
    override fun get(key: String): Any? = super.get(key)

    /**
     * Only get and put take the lock. Other map operations are not overridden here.
     */
    @Synchronized
    override fun put(key: String, value: Any?): Any? = super.put(key, value)

    companion object {
        // The private constructor makes this the only instance.
        private val cache = AdCacheManager()

        @JvmStatic
        fun getInstance(): AdCacheManager = cache
    }
}
