/*
 * Shows a centered password dialog for the network named by wifiName and passes a password of at
 * least eight characters to the listener. onCreate inflates the layout, blocks cancelling, stores
 * the activity's display metrics in dm and wires the views through initView. onAttachedToWindow
 * then reads dm to size the window, so it depends on onCreate having run first. One
 * ButtonClickListener class serves the eye toggle, cancel and confirm views, and only the confirm
 * path calls OnSelectButtonListener.sure.
 */
package com.xy.tool.sunny.ui.connect

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.talrevo.base.YSky
import com.talrevo.base.ybuts.ToastUtils
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.view.LastInputEditText

class DSWFConnectDialog //构造函数
    (private val activity: Activity, private val wifiName: String) : Dialog(activity, R.style.commonDialogTheme) {
    // Nullable: when it is unset, confirming a valid password still dismisses the dialog without
    // reporting the password.
    var listener: OnSelectButtonListener? = null
    private var tvName: TextView? = null
    private var etPwd: LastInputEditText? = null
    private var ivEye: ImageView? = null
    // Tracks which transformation etPwd currently uses; each tap on ll_eye flips it together with
    // the eye icon.
    private var isShowPwd: Boolean = false
    var widthScale = 1.0f
    var dm: DisplayMetrics? = null
    var width = 0

    // Hides the keyboard using the dialog's own decor view token, not the activity's. Any
    // exception, such as a null window, is swallowed so the confirm click carries on.
    private fun hideSoftKeyBoardDialog(activity: Activity) {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(window!!.decorView.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    //设置控件监听事件
    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // 密码显示切换区域
                R.id.ll_eye -> {
                    if (isShowPwd) {
                        isShowPwd = false
                        etPwd!!.transformationMethod = PasswordTransformationMethod.getInstance()
                        ivEye!!.setImageResource(R.drawable.login_password_off)
                    } else {
                        isShowPwd = true
                        // HideReturnsTransformationMethod shows the characters as typed.
                        etPwd!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                        ivEye!!.setImageResource(R.drawable.login_password_on)
                    }
                }
                R.id.tvCancel -> dismiss()
                R.id.tvSure -> {
                    hideSoftKeyBoardDialog(activity)
                    val pwd = etPwd!!.text!!
                    // With fewer than eight characters the dialog stays open and a toast is shown;
                    // for example, seven typed characters return here. Eight or more are passed on
                    // as a String, and then the dialog closes.
                    if (pwd.length < 8) {
                        ToastUtils.showShort("请至少输入8位有效密码")
                        return
                    }
                    listener?.sure(etPwd!!.text.toString())
                    dismiss()
                }
            }
        }
    }

    //设置接口回调
    interface OnSelectButtonListener {
        fun sure(pwd:String)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val dialogWindow: Window? = window
        widthScale = 0.9f
        // widthScale was just set to 0.9, so the window takes 90% of the screen width from dm; for
        // example, a 1080 px wide screen gives 972 px. dm is filled in onCreate, which runs before
        // the window is attached.
        width = if (widthScale == 0.0f) WindowManager.LayoutParams.WRAP_CONTENT else (dm!!.widthPixels * widthScale).toInt()
        val layoutParams = dialogWindow!!.attributes
        layoutParams.width = width
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wf_activity_dialog)
        setCanceledOnTouchOutside(false) //外部点击取消
        // With both flags off, neither the back key nor an outside tap closes the dialog; only
        // tvCancel and tvSure do.
        setCancelable(false) //false 点击不消失 true点击消失
        window!!.attributes.gravity = Gravity.CENTER //居中
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dm = activity.resources.displayMetrics
        initView()
    }

    private fun initView() {
        //初始化界面控件
        tvName = findViewById(R.id.tvName)
        etPwd = findViewById(R.id.etPwd)
        ivEye = findViewById(R.id.ivEye)
        //初始化界面数据
        findViewById<View>(R.id.ll_eye).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.tvCancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.tvSure).setOnClickListener(ButtonClickListener())
        tvName!!.text = wifiName
        // fl_a_container is shown and filled by LuckSource only when both YSky checks pass;
        // otherwise it is hidden so it takes no space.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            findViewById<FrameLayout>(R.id.fl_a_container).visibility = View.VISIBLE
            LuckSource.Builder(activity, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE)))
                    .setViewGroup(findViewById<FrameLayout>(R.id.fl_a_container))
                    .setPreload(true)
                    .builder().load()
        } else {
            findViewById<FrameLayout>(R.id.fl_a_container).visibility = View.GONE
        }
    }

    //设置接口
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

}
