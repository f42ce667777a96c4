/*
 * Collects app source, brand and device identifiers into a string map when an OAID arrives, then
 * hands the map to reportDeviceInfo.
 */
package app.net.api.request

import app.config.store.settings.AppPrefs
import com.talrevo.base.ybuts.DeviceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sdk.Codec.core.oaid.OaidCallback
import sdk.Codec.core.util.DeviceIdUtils
import sdk.Codec.core.util.XMD5Utils
import java.util.Locale

/**
 * 拿到 OAID 后收集设备参数（MAC 去掉冒号、转大写后取 MD5），并在 IO 协程中处理。
 */
internal class DeviceInfoReporter : OaidCallback {
    override fun onOaidGet(oaid: String) {
        // A new map is built on each callback, so repeated deliveries never share parameters.
        val param = HashMap<String, String>()
        param["appSource"] = AppPrefs.lazyInstance.getAppSource()
        param["brand"] = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        param["did"] = DeviceIdUtils.getDid()
        param["azem"] = DeviceIdUtils.getAzem()
        // The received OAID reaches the map only through DeviceIdUtils.getOd, never as its raw
        // value.
        param["od"] = DeviceIdUtils.getOd(oaid)
        val mac = DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())
        param["mcm"] = XMD5Utils.stringToMD5(mac)

        // Each call makes a throwaway scope whose Job is discarded, so the report cannot be
        // cancelled from here.
        CoroutineScope(Dispatchers.IO).launch { reportDeviceInfo(param) }
    }
}
