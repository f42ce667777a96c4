/*
 * Collects a feedback message, an 11-character phone number and a category, then hands them to
 * FeedbackViewModel as a FeedbackBean. The radio group listener writes feedbackType, and
 * submitfeedback later copies it into the bean. The submit and contact buttons can first run a
 * LuckSource load, and only its onClose callback continues to submitfeedback or showContact. The
 * view model's answer comes back through resultLiveData, which startObserve turns into a toast
 * before closing the screen. The contact dialog is created once and kept in mDialog for later
 * opens.
 */
package com.xy.tool.sunny.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.talrevo.base.YSky
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.FeedbackBean
import com.xy.tool.sunny.ui.base.BaseVMQstqActivity
import com.xy.tool.sunny.vm.FeedbackViewModel

import app.aqi.view.AppVersionProvider
import app.aqi.view.StatusBarHelper
import app.aqi.view.TextUtils
import com.talrevo.base.ybuts.ToastUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackQstqActivity : BaseVMQstqActivity<FeedbackViewModel>() {

    /**
     * Category code sent with the feedback: rb_jy gives 1, rb_ts 2, rb_gz 3 and rb_qt 99. The
     * default of 1 is what gets sent if the group never reports a change.
     */
    var feedbackType: Int = 1
    /**
     * Null until the first showContact call, then reused by every later call.
     */
    private var mDialog: Dialog? = null

    /**
     * Resolved through Koin's getViewModel, so the instance is tied to this activity's view model
     * store.
     */
    override fun initVM(): FeedbackViewModel =
        getViewModel<FeedbackViewModel>()

    override fun setLayoutId(): Int = R.layout.activity_feedback_qstq

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_top))

        StatusBarHelper.setStatusBarDarkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#333436"))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
           finish()
        }

        // The content field's watcher only reacts in onTextChanged.
        findViewById<EditText>(R.id.et_idea)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    // Runs on every change, so once the text is 200 or more characters long each
                    // further edit shows the toast again, including deletions that leave it at 200
                    // or more. The watcher itself does not cut the text.
                    if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                        ToastUtils.showShort("已达到最大输入限制")
                    }
                }

                override fun afterTextChanged(editable: Editable) {}
            })
        findViewById<EditText>(R.id.et_phone)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {
                }
            })

        // The checked button gets white text and the other three get color333. The branches must
        // stay in step with the feedbackType codes. An id outside these four changes nothing.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.rb_gz->{
                   feedbackType=3
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color333))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color333))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.white))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color333))
                }
                R.id.rb_jy->{
                    feedbackType=1
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.white))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color333))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color333))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color333))
                }
                R.id.rb_qt->{
                    feedbackType=99
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color333))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color333))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color333))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.white))
                }
                R.id.rb_ts->{
                   feedbackType=2
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color333))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.white))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color333))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color333))
                }
            }
        }
        // setOnClickListener replaces the listener set earlier on iv_back, so this one is the
        // handler that stays.
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.qstq_white_back)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // When enabled, an interstitial is shown first and the feedback is sent once it closes
            if (YSky.getYIsShow() && YSky.isYTagApp()) {
                // The second argument is null when getAppLuckSource() returns 7; otherwise it is
                // whatever findXBeanByPositionId returns for the decoded XT_INTERSTITIAL id.
                // onSuccess is empty, so submitfeedback runs only if the load reaches onClose.
                LuckSource.Builder(
                    this@FeedbackQstqActivity,
                    if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(
                        YSky.decode(
                            YSky.XT_INTERSTITIAL
                        )
                    )
                )
                    .setPreload(true)
                    .setYResultCallBack(object : YResultCallBack {
                        override fun onClose() {
                            submitfeedback()
                        }

                        override fun onSuccess() {

                        }
                    }).builder().load()
            } else {
                // With either flag off, the feedback goes straight to submitfeedback with no load
                // step.
                submitfeedback()
            }
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            // When enabled, an interstitial is shown first and the contact dialog opens once it closes
            if (YSky.getYIsShow() && YSky.isYTagApp()) {
                // This follows the same flow as the submit button, but onClose opens the contact
                // dialog instead.
                LuckSource.Builder(
                    this@FeedbackQstqActivity,
                    if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(
                        YSky.decode(
                            YSky.XT_INTERSTITIAL
                        )
                    )
                )
                    .setPreload(true)
                    .setYResultCallBack(object : YResultCallBack {
                        override fun onClose() {
                            showContact()
                        }

                        override fun onSuccess() {

                        }
                    }).builder().load()
            } else {
                showContact()
            }

        }

    }

    override fun initData() {
    }

    override fun startObserve() {
        // Any message from resultLiveData is shown and then the activity finishes, whatever the
        // text says.
        mViewModel.resultLiveData().observe(this) { msg ->
            ToastUtils.showShort(msg)
            finish()
        }
    }

    private fun submitfeedback() {
        // The check uses the trimmed text, the same that goes into the bean, and needs exactly 11
        // characters.
        if (findViewById<EditText>(R.id.et_phone).text.toString().trim().length != 11) {
            ToastUtils.showShort("请输入正确的手机号码")
            return
        }
        // Because of the early return above, any phone number reaching here already has 11 trimmed
        // characters. This branch is therefore in practice taken for blank content: for example, "
        // " trims to "" and gets the toast.
        if (TextUtils.isBlank(findViewById<EditText>(R.id.et_idea).text.toString().trim())
            || TextUtils.isBlank(findViewById<EditText>(R.id.et_phone).text.toString().trim())
            || findViewById<EditText>(R.id.et_phone).text.toString().trim().length != 11
        ) {
            ToastUtils.showShort("反馈内容或者联系人不能为空")
        } else {
            // Both text fields are stored trimmed, the same values the checks looked at. appSource
            // is fixed to "qstq".
            val feedback = FeedbackBean().apply {
                appSource="qstq"
                appVersion=AppVersionProvider.getVersion()
                deviceId=AppVersionProvider.getDeviceId()
                content = findViewById<EditText>(R.id.et_idea).text.toString().trim()
                contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                // The this@FeedbackQstqActivity qualifier is needed because inside apply an
                // unqualified feedbackType would mean the bean's own property, and the statement
                // would assign it to itself.
                feedbackType=this@FeedbackQstqActivity.feedbackType
            }
            // Nothing is returned here; the outcome arrives later through the observer set up in
            // startObserve.
            mViewModel.submitFeedback(feedback)

        }
    }

    private fun showContact() {
        // The dialog is built lazily with the CustomDialog style and kept across calls.
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.CustomDialog)
        }
        // setContentView runs on every call, so the layout is inflated again and the click
        // listeners below are attached to the new views each time.
        mDialog!!.setContentView(R.layout.view_contact_dialog)

        mDialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { mDialog!!.dismiss() }

        // The copy button puts a fixed plain-text value, labelled "Label", on the system clipboard
        // and confirms with a toast. The dialog stays open afterwards.
        mDialog!!.findViewById<View>(R.id.tv_fz).setOnClickListener {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Label", "123456789")
            clipboard.primaryClip = clipData
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        // Besides the close icon, a tap outside the dialog also dismisses it.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }
}
