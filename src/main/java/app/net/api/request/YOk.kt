/*
 * Sends device reports to a remote API through Retrofit-backed suspend calls, and relays an OAID
 * value to a handler on YOk. Each request method posts its map and returns without rethrowing if
 * the call throws; only reportActiveDeviceManager inspects the reply.
 */
package app.net.api.request

import android.util.Log
import app.config.store.api.RetrofitClient
import com.talrevo.base.yapi.YApiResult
import com.talrevo.base.yok.YOkCallBack
import kotlin.jvm.internal.Ref
import sdk.Codec.oaid.callback.OaidCallback

internal class YOk {
    class OaidListener(private val back: YOkCallBack) : OaidCallback {
        override fun onOaid(oaid: String) {
            // Forwards each received OAID together with the shared cacheKey and the callback given
            // at construction.
            YOk.onOaidResult(YOk.cacheKey,back,oaid)
        }
    }

    suspend fun reportActiveDeviceManager(map: MutableMap<String, Any>) {
        val yApiResult: YApiResult<Any>? = try {
            RetrofitClient(8).getApiService()
                .reportActiveDevice(map)
        } catch (e: Exception) {
            return
        }

        try {
            // A null result or any code other than 200 logs nothing.
            if (yApiResult != null && yApiResult.code == 200) {
                Log.v("ADM:", "激活")
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Sends whatever map the Ref's element holds when the call is made.
     */
    suspend fun deviceActive(map: Ref.ObjectRef<MutableMap<String, Any>>) {
        val yApiResult = try {
            RetrofitClient(5).getApiService()
                .deviceActive(map.element)

        } catch (e: Exception) {
            return
        }
    }

    suspend fun reqReport(map: Ref.ObjectRef<MutableMap<String, Any>>) {
        val yApiResult = try {
            RetrofitClient(5).getApiService()
                .reqReport(map.element)
        } catch (e: Exception) {
            return
        }


    }


}
