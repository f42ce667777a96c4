/*
 * Shows a modal, centred loading dialog using the wifi connect loading layout. Neither an outside
 * tap nor the back key closes it, so the code that shows it must also dismiss it.
 */
package com.xy.tool.sunny.ui.connect

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.xy.tool.sunny.R

class WFConnectLoadingDialog(context: Context?) : Dialog(context!!, R.style.DialogTheme) {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wifi_dialog_wifi_connect_loading)
        // Both calls are needed: the first blocks outside taps, and the second also blocks the
        // back key.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.apply {
            val params = attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        initView()
    }

    private fun initView() {
    }

}
