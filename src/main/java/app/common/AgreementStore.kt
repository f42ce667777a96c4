package app.common

import app.aqi.view.KeyValueStore

object AgreementStore {

    /** 是否同意 */
    fun setAgreementStatus(agreementStatus: Boolean) {
        // Kept in the app's one key-value store, where the other screens read it.
        KeyValueStore.put("agreement_status",agreementStatus)
    }
    fun getAgreementStatus():Boolean {
        // Defaults to false, so a fresh install counts as not agreed.
        return KeyValueStore.getBoolean("agreement_status",false)
    }
}
