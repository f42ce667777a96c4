package app.common

import app.aqi.base.util.store.StoreFactory

object AgreementStore {

    /** 是否同意 */
    fun setAgreementStatus(agreementStatus: Boolean) {
        // Shares the "app_config" store with any other settings saved under that name.
        StoreFactory.getStore("app_config").put("agreement_status",agreementStatus)
    }
    fun getAgreementStatus():Boolean {
        // Defaults to false, so a fresh install counts as not agreed.
        return StoreFactory.getStore("app_config").getBoolean("agreement_status",false)
    }
}
