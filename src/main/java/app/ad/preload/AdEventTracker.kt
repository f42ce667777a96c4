package app.ad.preload

import android.util.Log

/**
 * The ad event reporter: the status maps of LuckSource and LuckHelper, the request counter of the
 * adapters and the shown price per format (1 splash, 2 interstitial/video, 3 native). The app's
 * ad-log client is not part of this build, so reports go to the log.
 */
class AdEventTracker private constructor() {
    /**
     * Counts reportLoad() calls for the life of the process. It is never reset.
     */
    private var requests = 0

    fun report(map: Map<String, Any?>) {
        Log.i(TAG, "status $map")
    }

    /**
     * Each call raises the count by one, so three loads log "requests 1", "requests 2", "requests
     * 3".
     */
    fun reportLoad() {
        requests++
        Log.i(TAG, "requests $requests")
    }

    /**
     * price is an already formatted string, such as "3.5", or "" when the eCPM was missing.
     */
    fun track(format: Int, price: String?) {
        Log.i(TAG, "format $format price $price")
    }

    /** Hidden values are not decoded in this build: the value comes back as it is. */
    fun resolve(value: String): String = value

    companion object {
        private const val TAG = "AdEventTracker"
        private val tracker = AdEventTracker()

        @JvmStatic
        fun getInstance(): AdEventTracker = tracker
    }
}
