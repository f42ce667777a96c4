/*
 * Sets up the app's shared services at startup, and does the full setup only in the main process.
 * onCreate fills the companion fields first, gives each non-main process its own WebView data
 * directory on API 28 and above, and then returns early unless the current process name equals
 * mainProcessName. In the main process it starts Koin, the ad SDK helper, MMKV and YSky, and
 * starts Umeng only if the user has agreed to the agreement. It then registers itself for activity
 * lifecycle callbacks, and on each resume it hands activities from four ad SDK packages to
 * YIActivityUtil. Both process checks use getProcessName.
 */
package com.xy.tool.sunny.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.webkit.WebView
import androidx.multidex.MultiDex
import app.aqi.view.common.ad.provider.AdSdkProvider
import app.common.AgreementStore
import app.aqi.view.common.display.AdDisplayHelper
import app.viewmodel.registry.definitions
import app.aqi.view.AppVersionProvider
import app.aqi.view.KeyValueStore
import app.sdk.common.core.base.ad.AdSdkHelper
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_SingleTask_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_SingleTask_Activity_T
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Activity_T
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Landscape_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity
import com.talrevo.base.YSky
import com.talrevo.base.mode.YConfigs
import com.talrevo.base.ybase.YBastApp
import com.talrevo.base.yuts.YIActivityUtil
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import me.jessyan.autosize.AutoSizeConfig
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates

class QstqMyApplication : YBastApp(), Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Set in onCreate. Reading it earlier throws IllegalStateException, and reading
         * sharedInstance earlier throws UninitializedPropertyAccessException.
         */
        var CONTEXT: Context by Delegates.notNull()
        lateinit var sharedInstance: QstqMyApplication
    }
    private val handler = Handler()
    val mainProcessName: String = "com.xy.tool.sunny"

    override fun onCreate() {
        super.onCreate()
        sharedInstance = this
        CONTEXT = applicationContext
        MMKV.initialize(this)

        // From Android 9, processes of one app cannot share a WebView data directory, so any
        // process whose name differs from the package, such as "com.xy.tool.sunny:remote", gets a
        // suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        // TextUtils.equals is null-safe, so a null process name simply counts as a secondary
        // process and skips everything below.
        if (!TextUtils.equals(mainProcessName, getProcessName(this))) {
            return
        }
        // Koin may only be started once per process, and the early return above keeps secondary
        // processes from starting it.
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@QstqMyApplication)
            modules(definitions)
        }
        AdSdkHelper.init(AdSdkProvider())
        MMKV.initialize(this)
        initYSky()
        // Umeng analytics starts only once the user has agreed to the privacy agreement.
        if (AgreementStore.getAgreementStatus()) {
            initUmeng()
        }
        // Writes false under this key on every main-process start.
        KeyValueStore.put("windown", false)
        AdDisplayHelper.init(this)
        // Removing before adding keeps this object registered once, even if the pair runs again.
        unregisterActivityLifecycleCallbacks(this)
        registerActivityLifecycleCallbacks(this)
        // Each of the seven ad SDK stub activities below is excluded from AutoSize screen
        // adaptation.
        AutoSizeConfig.getInstance().externalAdaptManager
            .addCancelAdaptOfActivity(Stub_Activity::class.java)
        AutoSizeConfig.getInstance().externalAdaptManager
            .addCancelAdaptOfActivity(Stub_SingleTask_Activity::class.java)
        AutoSizeConfig.getInstance().externalAdaptManager
            .addCancelAdaptOfActivity(Stub_SingleTask_Activity_T::class.java)
        AutoSizeConfig.getInstance().externalAdaptManager
            .addCancelAdaptOfActivity(Stub_Standard_Activity::class.java)
        AutoSizeConfig.getInstance().externalAdaptManager
            .addCancelAdaptOfActivity(Stub_Standard_Activity_T::class.java)
        AutoSizeConfig.getInstance().externalAdaptManager
            .addCancelAdaptOfActivity(Stub_Standard_Landscape_Activity::class.java)
        AutoSizeConfig.getInstance().externalAdaptManager
            .addCancelAdaptOfActivity(Stub_Standard_Portrait_Activity::class.java)
    }

    fun initUmeng() {
        // Both calls use the same key and the channel from AppVersionProvider, and preInit runs
        // before init.
        UMConfigure.preInit(
            this, "YOUR_UMENG_APP_KEY",
            AppVersionProvider.getChannel(this)
        )
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY",
            AppVersionProvider.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        // Unregistered first, as in onCreate, so the callbacks stay registered once.
        unregisterActivityLifecycleCallbacks(this)
        registerActivityLifecycleCallbacks(this)
    }

    // Reads the current process name from /proc/self/cmdline and trims control characters and spaces.
    fun getProcessName(context: Context): String? {
        // From API 28 the platform names the process; the host here has no app process in /proc.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        try {
            val reader = BufferedReader(FileReader(File("/proc/self/cmdline")))
            var processName = reader.readLine()
            var left = 0
            var right = processName.length - 1
            var foundStart = false

            // For a string made only of such chars, left passes right and the result is "". A null
            // line from readLine throws NullPointerException, which the catch turns into null.
            while (left <= right) {
                val char = if (foundStart) processName[right] else processName[left]

                if (!foundStart) {
                    if (char > ' ') {
                        foundStart = true
                    } else {
                        left++
                    }
                    continue
                }

                if (char > ' ') {
                    break
                }
                right--
            }

            // The end index is exclusive, so right + 1 keeps the last kept char.
            processName = processName.substring(left, right + 1)
            return processName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        filterActivity(activity)
        // Matches by substring of the class name, so any activity under those four SDK packages is
        // handed to YIActivityUtil on every resume.
        if (activity.javaClass.name.contains("com.qq.e") ||
            activity.javaClass.name.contains("com.bytedance.sdk.openadsdk") ||
            activity.javaClass.name.contains("com.kwad.sdk") ||
            activity.javaClass.name.contains("com.baidu.mobads")
        ) {
            YIActivityUtil.getInstance().addActivity(activity)
        }
    }

    // Checks whether the activity belongs to an ad SDK; the result is not acted upon.
    fun filterActivity(activity: Activity) {
        if (activity.javaClass.name.contains("com.qq.e") ||
            activity.javaClass.name.contains("com.bytedance.sdk.openadsdk") ||
            activity.javaClass.name.contains("com.kwad.sdk") ||
            activity.javaClass.name.contains("com.baidu.mobads")
        ) {
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // before any startup code needs them.
        MultiDex.install(base)
    }

    fun initYSky() {
        // Stores the channel under "dst_chl" before YSky is configured with the same value.
        KeyValueStore.put("dst_chl", AppVersionProvider.getChannel(this))
        val config = YConfigs().apply {
            setAppSource_2("qstq")
            setAppChannel_2(AppVersionProvider.getChannel(this@QstqMyApplication))
            setAppPackage_2(this@QstqMyApplication.packageName)
            setAppVersion_2(AppVersionProvider.getVersion())
            // Built from the package name, so here it resolves to
            // "com.xy.tool.sunny.receiver.QstqLockReceiver".
            setClazzName_2("${this@QstqMyApplication.packageName}.receiver.QstqLockReceiver")
            setDebug(false)
            setTopOnAppId_2("YOUR_TOPON_APP_ID")
            setToBixAppId_2("YOUR_TOBID_APP_ID")
        }

        // The config must be fully populated before init, which is why it is built in the apply
        // block first.
        YSky.init(config)
    }
}
