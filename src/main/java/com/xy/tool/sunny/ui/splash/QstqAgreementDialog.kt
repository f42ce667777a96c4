/*
 * Shows a consent dialog that can't be cancelled. Its two links open the agreement pages, and its
 * two buttons close it and report the choice through AgreementCallBack, onAgree for agree and
 * onDelay for decline.
 */
package com.xy.tool.sunny.ui.splash

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import app.aqi.view.KeyValueStore
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.wb.WebHelper

/** First-start consent: the user agreement and privacy policy links, then agree or decline. */
object QstqAgreementDialog {

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    fun showAgreementDialog(activity: Activity, callBack: AgreementCallBack) {
        val dialog = Dialog(activity, R.style.commonDialogTheme)
        dialog.setContentView(R.layout.dialog_agreement_qstq)
        dialog.setCancelable(false)
        // The splash reports the agreement click only when a link was opened from here.
        dialog.findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            // The flag is only set to true in this dialog, before the page opens, so it records
            // that some link was opened during consent.
            KeyValueStore.putBoolean("agreementDialogIsClick", true)
            WebHelper.showWeb1(activity, "user_agreement", "用户协议", 1)
        }
        dialog.findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            KeyValueStore.putBoolean("agreementDialogIsClick", true)
            WebHelper.showWeb1(activity, "privacy_agreement", "隐私政策", 1)
        }
        dialog.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // The dialog is dismissed first, so it is already gone when onAgree or onDelay runs.
            dialog.dismiss()
            callBack.onAgree()
        }
        dialog.findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dialog.dismiss()
            callBack.onDelay()
        }
        dialog.show()
    }
}
