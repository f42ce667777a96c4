/*
 * Sends one fire-and-forget token request with an empty POST body. Nothing is returned to the
 * caller, and readers of "token" see a new value only after the answer has been stored.
 */
package com.xy.tool.sunny.ui.translate

import app.aqi.view.KeyValueStore
import com.xy.tool.sunny.api.OTHER_URL
import com.xy.tool.sunny.api.getHost
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Fetches the picture-translation API's access token (host 2, OAuth client credentials) in the
 * background and stores it as "token", where QstqTranslationActivity reads it.
 */
object QstqAuthService {

    private val client = OkHttpClient()

    fun getAuth() {
        val request = Request.Builder()
            .url(getHost(OTHER_URL) + "oauth/2.0/token?grant_type=client_credentials")
            .post(ByteArray(0).toRequestBody())
            .build()
        client.newCall(request).enqueue(object : Callback {
            // A network failure is dropped, so any token stored earlier stays in place.
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) {
                val token = response.use { runCatching { JSONObject(it.body!!.string()).optString("access_token") }.getOrNull() }
                // A body that isn't JSON, lacks access_token or holds an empty one leaves the
                // stored token unchanged instead of blanking it.
                if (!token.isNullOrEmpty()) {
                    KeyValueStore.putString("token", token)
                }
            }
        })
    }
}
