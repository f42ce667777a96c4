/*
 * Shows a title-less, wrap-content dialog on a transparent background. Its one button opens the
 * system location settings screen and then closes the dialog. The init block builds the whole
 * view, so the dialog is ready once constructed, and showGuide only constructs one and shows it.
 */
package com.xy.tool.sunny.ui.connect.wificore

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.xy.tool.sunny.R

class DSGpsGuideDialog(context: Context, themeId: Int = 0) : Dialog(context, themeId) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(View.inflate(context, R.layout.dialog_gps_guide, null))
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // bt_clear must exist in dialog_gps_guide; otherwise findViewById returns null and this
        // call throws during construction.
        findViewById<TextView>(R.id.bt_clear).setOnClickListener {
            openGps()
            dismiss()
        }
    }

    private fun openGps() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        context.startActivity(intent)
    }

    companion object {
        /**
         * Shows the location guide dialog; the context must be able to host a dialog.
         */
        fun showGuide(context: Context) {
            DSGpsGuideDialog(context).show()
        }
    }

}
