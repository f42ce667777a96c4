/*
 * Writes debug messages under the tag "sunny", and prints "null" for a null message.
 */
package app.aqi.view

import android.util.Log

object LogUtils {
    fun log(msg: String?) {
        Log.d("sunny", msg ?: "null")
    }
}
