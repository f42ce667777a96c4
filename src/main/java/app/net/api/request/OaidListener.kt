/*
 * Passes each OAID delivered to this callback to ActivityNavigator.saveOaid.
 */
package app.net.api.request

import device.oaid.helper.callback.OaidCallback

class OaidListener : OaidCallback {

    override fun onOaidReceived(oaid: String) {
        ActivityNavigator.saveOaid(oaid)
    }

}
