/*
 * Shows a bottom-aligned, full-width confirmation dialog for disconnecting. Tapping tvSure
 * notifies the listener and closes the dialog, while tapping tvCancel only closes it.
 */
package com.xy.tool.sunny.ui.connect

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.xy.tool.sunny.R

class DSWFDisconnectDialog(context: Context?) : Dialog(context!!, R.style.commonDialogTheme) {
    /**
     * May stay null; the sure button then just dismisses the dialog.
     */
    var listener: OnSelectButtonListener? = null

    //设置控件监听事件
    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tvCancel -> dismiss()
                R.id.tvSure -> {
                    if (listener != null) {
                        listener!!.sure()
                    }
                    dismiss()
                }
            }
        }
    }

    //设置接口回调
    interface OnSelectButtonListener {
        fun sure()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wf_activity_disconnect_dialog)
        setCanceledOnTouchOutside(false) //外部点击取消
        // The back key and outside taps are both ignored, so the two buttons are the only way to
        // close the dialog.
        setCancelable(false) //false 点击不消失 true点击消失
        // The window's attribute object is edited in place to anchor the dialog at the bottom,
        // stretch it to full width and fit its height to the content.
        val layoutParams: WindowManager.LayoutParams = window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView()
    }

    private fun initView() {
        //初始化界面控件
        //初始化界面数据
        findViewById<View>(R.id.tvCancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.tvSure).setOnClickListener(ButtonClickListener())
    }

    //设置接口
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

}
