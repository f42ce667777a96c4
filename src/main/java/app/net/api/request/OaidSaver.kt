package app.net.api.request

import lib.oaid.download.Codec.OaidCallback

// 自定义 OaidCallback 实现类，用于保存 OAID
class OaidSaver(private val productId: String): OaidCallback {
    /**
     * Saves the received OAID under the productId given at construction.
     */
    override fun onOaidReady(oaid: String) {
        // 在这里处理获取到的 OAID
        YOk.saveOaid(YOk.INSTANCE,productId,oaid)
    }
}
