package com.xy.tool.sunny.ui.huoshan

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Client of the image-styling ("comic face") service: sends a picture in Base64 with a cartoon
 * style and hands back the styled picture in Base64. The system property sunny.huoshan.base points
 * it at another base URL (e.g. the stand-in in stubs/standin/ImageStyleServer.java).
 */
class QstqHSUtils {

    fun loadHS(
        type: Int,
        imageBase64: String,
        imageUrl: String,
        cartoonType: String,
        rotation: Int,
        extra: String,
        callBack: QstqHSCallBack
    ) {
        val body = FormBody.Builder()
            .add("type", type.toString())
            .add("image_base64", imageBase64)
            .add("image_url", imageUrl)
            .add("cartoon_type", cartoonType)
            .add("rotation", rotation.toString())
            .add("extra", extra)
            .build()
        // The property is read on every call and replaces BASE_URL while it is set.
        val base = System.getProperty("sunny.huoshan.base") ?: BASE_URL
        val request = Request.Builder().url("$base?Action=JPCartoon&Version=2020-08-26").post(body).build()
        // Returns at once. Exactly one of finish or error follows later, off the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callBack.error()

            override fun onResponse(call: Call, response: Response) {
                // Success is code 10000 with the picture in data.image.
                val image = response.use {
                    // A missing body, unparsable JSON or missing data object all become null,
                    // which ends in error().
                    runCatching {
                        val json = JSONObject(it.body!!.string())
                        if (json.optInt("code") == 10000) json.getJSONObject("data").optString("image") else null
                    }.getOrNull()
                }
                // An empty image string counts as a failure too.
                if (image.isNullOrEmpty()) callBack.error() else callBack.finish(image)
            }
        })
    }

    companion object {
        const val BASE_URL = "https://visual.volcengineapi.com/"
        /**
         * One client is shared by all instances. A read may wait up to 30 seconds.
         */
        private val client = OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build()
    }
}
