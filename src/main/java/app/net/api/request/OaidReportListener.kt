/*
 * Hands each received OAID, with the map given at construction, to ActivityNavigator.reportOaid.
 */
package app.net.api.request

import device.oaid.helper.callback.OaidCallback

class OaidReportListener(private val map: Map<*, *>) : OaidCallback {

    override fun onOaidReceived(oaid: String) {
        ActivityNavigator.reportOaid(map, oaid)
    }

}
