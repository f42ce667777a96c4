/*
 * Runs the launch screen: it asks for consent to the agreements if needed, then loads remote
 * config and either shows splash content or moves on to MainActivity. In the background, initView
 * also saves the agreement URLs. next() and the config callback meet through isConfigLoaded and
 * isSplashWaiting. Whichever of the two runs second decides whether loadSplash is called.
 * mGoMainTask is the fallback timer on mHandler. Each branch re-arms or cancels it, so navigation
 * still happens when the splash content never closes.
 */
package com.xy.tool.sunny.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.widget.FrameLayout
import com.talrevo.base.YSky
import com.talrevo.base.yok.YOkCallBack
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.talrevo.luck.utils.LuckHelper
import com.xy.tool.sunny.R
import com.xy.tool.sunny.api.NEW_URL
import com.xy.tool.sunny.api.RetrofitClientQstq
import com.xy.tool.sunny.app.QstqMyApplication
import com.xy.tool.sunny.bean.AgreementqConfig
import com.xy.tool.sunny.ui.MainActivity
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import java.util.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.common.AgreementStore
import app.aqi.view.LocationUtils
import app.aqi.view.AdressManagerUtils
import app.aqi.view.KeyValueStore

class SplashActivityZs: BaseQstqActivity() {
    /**
     * Read from the launching intent in next() and passed unchanged to MainActivity as the "index"
     * extra.
     */
    private var index: Int = 0
    /**
     * Set by onSuccess. onClose uses it to choose between opening home at once and waiting 3 s.
     */
    private var isShowSplash: Boolean = false
    private val mHandler = Handler()
    /**
     * These flags are nullable but are only ever assigned true or false, which is what the `!!`
     * reads in next() and getAllConfigFinish depend on.
     */
    private var isConfigLoaded: Boolean? = false
    private var isSplashWaiting: Boolean? = false
    private var isLocation: Boolean? = false
    /**
     * Reads index when it runs, not when it is created, so the value set in next() is the one
     * used.
     */
    private val mGoMainTask = Runnable { openHome(index) }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * isLocation becomes true only when the located city has state 1 and saveLocationCity returns
     * 1. Every other result stores false.
     */
    private val observer = Observer { o, arg ->
        val bean = (o as LocationUtils).cityBean
        isLocation =
            if (bean.state == 1) {
                AdressManagerUtils.saveLocationCity(bean) == 1
            } else {
                 false
            }
    }

    @SuppressLint("CheckResult")
    private fun loadConfigAndSplash() {
        getZMAllConfig1()
        next()
    }

    /**
     * 获取协议列表
     */
    private fun getAgreementList() {
        // Runs on the IO dispatcher no matter what the consent state is. Any exception is caught
        // and ignored, so stored URLs keep their earlier values.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val rResult = RetrofitClientQstq(NEW_URL).getService().getAgreementConfig()

                if (rResult.code == 200 && rResult.data != null) {
                    val results: List<AgreementqConfig> =
                        rResult.data!!
                    // Types 1, 2, 7 and 8 each map to one store key, and other types are ignored.
                    // If two entries share a type, the later one overwrites the earlier.
                    for (r in results) {
                        if (r != null && r.protocolType != null && r.protocolType == 1) {
                            KeyValueStore.putString(
                                "privacy_agreement",
                                r.protocolUrl
                            )
                        }
                        if (r != null && r.protocolType != null && r.protocolType == 2) {
                            KeyValueStore.putString(
                                "user_agreement",
                                r.protocolUrl
                            )
                        }
                        if (r != null && r.protocolType != null && r.protocolType == 7) {
                            KeyValueStore.putString(
                                "sdk_list_agreement",
                                r.protocolUrl
                            )
                        }
                        if (r != null && r.protocolType != null && r.protocolType == 8) {
                            KeyValueStore.putString(
                                "detailed_list_agreement",
                                r.protocolUrl
                            )
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }


    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_luck_splash_zs
    }

    fun next(){
        setReportAndBj()
        index = intent.getIntExtra("index", 0)
        // Sets a 5 s fallback, so home still opens if the config request never calls back or the
        // splash content never loads.
        mHandler.postDelayed(mGoMainTask, 5000)
        YSky.deviceYActive()

        // Runs before the config request finishes unless its callback already fired; false here
        // hands the splash decision to getAllConfigFinish through isSplashWaiting.
        if (isConfigLoaded!!) {
            isSplashWaiting = false
            if (YSky.getYIsShow() && YSky.isYTagApp()) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                // Replaces the 5 s fallback with a 3 s one when no splash content is to be shown.
                mHandler.postDelayed(mGoMainTask, 3000)
            }
        } else {
            isSplashWaiting = true
        }
    }

    private fun getAllConfigFinish() {
        // This must be set before isSplashWaiting is checked, so a next() that runs later takes
        // the loaded path and decides by itself.
        isConfigLoaded = true
        if (isSplashWaiting!!) {
            if (YSky.getYIsShow() && YSky.isYTagApp()) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                // Here the wait is 2 s, because config arrived later than next(), so part of the
                // wait has already passed.
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        }
    }

    private fun getZMAllConfig1() {
        // The boolean argument is true on Android 12 (API 31) and above.
        YSky.reqYFirstSerConfig(object : YOkCallBack() {
            override fun finish() {
                // Runs before getAllConfigFinish, which may call loadSplash right away, and before
                // preload.
                LuckHelper.initLuckSDK(applicationContext)
                getAllConfigFinish()
                LuckHelper.preLoad(this@SplashActivityZs)
            }
        }, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    }

    private fun loadSplash() {
        // Cancels the fallback, so from here navigation depends on the onClose callback.
        mHandler.removeCallbacks(mGoMainTask)
        LuckSource.Builder(this, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_SPLASH)))
            .setViewGroup(findViewById<FrameLayout>(R.id.fl_container))
            .setPreload(true)
            .setYResultCallBack(object : YResultCallBack {
                override fun onSuccess() {
                    isShowSplash = true
                }

                override fun onClose() {
                    if (isShowSplash) {
                        openHome(index)
                    } else {
                        // A close without a prior onSuccess puts back a 3 s fallback rather than
                        // opening home at once.
                        mHandler.postDelayed(mGoMainTask, 3000)
                    }
                }
            }).builder().load()
    }

    fun openHome(index: Int) {
        val intent1 = Intent(this, MainActivity::class.java)
        intent1.putExtra("tag", "splash")
        intent1.putExtra("index", index)
        intent1.putExtra("fromTag", 1)
        // Clears the activities above MainActivity, and finish() removes the splash, so Back
        // cannot return to it.
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent1)
        finish()
    }

    /**
     * 发送定位
     */
    private fun requestLocation() {
        // 定位
        LocationUtils.getInstance().registerObserver(observer)
        LocationUtils.getInstance().startLocation()
    }

    /**
     * 上报数据
     */
    private fun setReportAndBj() {
        // The file is written only once: when it does not exist yet and isYMarker returns true.
        if (!YSky.isYBjFileExistx()) {
            if (YSky.isYMarker()) {
                YSky.writeYBjFilex(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears both handlers, so a queued mGoMainTask does not open the home screen from a
        // destroyed splash.
        handler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
    }
    override fun initView(savedInstanceState: Bundle?) {
        // Starts whether or not the user has agreed, so agreement URLs can be refreshed while the
        // dialog is showing.
        getAgreementList()
        if (AgreementStore.getAgreementStatus()) { //用户曾经同意隐私协议
            loadConfigAndSplash()
        } else { //用户没有同意隐私协议
            QstqAgreementDialog.showAgreementDialog(this,
                object : QstqAgreementDialog.AgreementCallBack {
                    override fun onAgree() {
                        AgreementStore.setAgreementStatus(true)

                        // The agreement click is reported only when the stored
                        // "agreementDialogIsClick" flag is true.
                        if (KeyValueStore.getBoolean("agreementDialogIsClick")) {
                            YSky.reportAgreementClick()
                        }
                        QstqMyApplication.sharedInstance.initUmeng()
                        loadConfigAndSplash()
                    }

                    override fun onDelay() {
                        // Declining closes the splash without loading config, so no timer is ever
                        // posted.
                        finish()
                    }
                })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed for the whole splash. `event!!` throws if the event is null.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
