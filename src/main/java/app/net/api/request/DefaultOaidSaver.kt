/*
 * Saves each ready OAID via YOk under the fixed id "0".
 */
package app.net.api.request

import lib.oaid.download.Codec.OaidCallback

class DefaultOaidSaver:OaidCallback {
    override fun onOaidReady(oaid: String) {
        YOk.saveOaid(YOk.INSTANCE,"0",oaid)
    }
}
