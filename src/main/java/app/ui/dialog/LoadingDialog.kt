/*
 * Shows the loading layout in a dialog that back presses and outside touches cannot close, so the
 * caller must dismiss it.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.xy.tool.sunny.R

class LoadingDialog(context: Context) : Dialog(context, R.style.loadingDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

}
