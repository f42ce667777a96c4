/*
 * Shows an agreement page in a WebView whose address is chosen by a key passed in the launch
 * intent. onCreate sets the layout, and then initData reads the extras and runs
 * initViewsAndEvents. That method configures the WebView and then either loads a URL already held
 * in KeyValueStore or calls getAgreementList. getAgreementList requests the agreement config and
 * writes each returned protocol URL into KeyValueStore under its key. loadWebView then reads the
 * same store to load the page, and falls back to a fixed address when the key has no URL.
 */
package com.xy.tool.sunny.ui.wb

import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.aqi.view.StatusBarHelper
import app.aqi.view.KeyValueStore
import app.common.AgreementStore
import com.gyf.immersionbar.ImmersionBar
import com.talrevo.base.YSky
import com.talrevo.base.yuts.YIActivityUtil
import com.talrevo.base.yuts.YMmkvUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.api.NEW_URL
import com.xy.tool.sunny.api.RetrofitClientQstq
import com.xy.tool.sunny.bean.AgreementqConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserWebActivity : AppCompatActivity() {

    /**
     * Key of the agreement to show, matched against the four KeyValueStore keys. It stays null if
     * the intent has no extras, and is "" if the extras lack the url entry.
     */
    private var mUrl: String? = null
    private var mInitTitle: String? = null
    /**
     * A value of 0 means the config is always fetched before loading; any other value tries the
     * cached URL first.
     */
    private var mType: Int = 0

    /**
     * Replaces the tv_title text with each title the page reports, so the header follows the
     * loaded document.
     */
    val webChomrClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, s: String?) {
            super.onReceivedTitle(view, s)
            findViewById<TextView>(R.id.tv_title).text = s
        }
    }

    /**
     * A plain client, so link navigation stays inside this WebView rather than being handed to
     * another app.
     */
    val webClien = object : WebViewClient() {}

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    /**
     * Must run after setContentView, because the steps it triggers look up views. With no extras
     * the fields keep null and 0, so the fetch path runs and ends in the fallback address.
     */
    fun initData() {
        intent.extras?.apply {
            getBundleExtras(this)
        }
        initViewsAndEvents()
    }

    fun getBundleExtras(extras: Bundle) {
        extras.apply {
            mUrl = getString(WebHelper.ARG_URL, "")
            mInitTitle = getString(WebHelper.ARG_TITLE, "")
            mType = getInt(WebHelper.ARG_TYPE, 0)
        }
    }

    fun setLayoutId(): Int {
        return R.layout.activity_user_web
    }

    // init views and events here
    fun initViewsAndEvents() {
        findViewById<RelativeLayout>(R.id.rl_top).apply {
            StatusBarHelper.attach(this@UserWebActivity, this)
        }
        StatusBarHelper.setStatusBarDarkMode(this, true)
        initWebView()
        // For example, type 0 with "user_agreement" ignores any cached URL and fetches again,
        // while type 1 with a cached URL loads it at once without a request.
        if (mType == 0) {
            getAgreementList()
        } else {
            // Only the four keys below are handled. For any other key this path loads nothing,
            // whereas the type 0 path ends in loadWebView's fallback.
            when (mUrl) {
                "user_agreement" -> {
                    // Sets the click flag every time this page opens, but reports the click only
                    // when the agreement status is true.
                    YMmkvUtils.set(YSky.S_AGREEMENT_CLICK_EVENT,true)
                    if (AgreementStore.getAgreementStatus()){
                        //同意隐私，上报设备信息
                        YSky.reportAgreementClick()
                    }
                    if (!KeyValueStore.getString("user_agreement").isNullOrEmpty()){
                        findViewById<WebView>(R.id.webView)?.loadUrl(
                            KeyValueStore.getString(
                                "user_agreement"
                            )
                        )
                    }else{
                        // There is no cached URL yet, so the config is fetched; loadWebView then
                        // loads the fetched URL or the fallback.
                        getAgreementList()
                    }

                }

                "privacy_agreement" -> {
                    YMmkvUtils.set(YSky.S_AGREEMENT_CLICK_EVENT,true)
                    if (AgreementStore.getAgreementStatus()){
                        //同意隐私，上报设备信息
                        YSky.reportAgreementClick()
                    }
                    if (!KeyValueStore.getString("privacy_agreement").isNullOrEmpty()){
                        findViewById<WebView>(R.id.webView)?.loadUrl(
                            KeyValueStore.getString(
                                "privacy_agreement"
                            )
                        )
                    }else{
                        getAgreementList()
                    }
                }

                "sdk_list_agreement" -> {
                    if (!KeyValueStore.getString("sdk_list_agreement").isNullOrEmpty()){
                        findViewById<WebView>(R.id.webView)?.loadUrl(
                            KeyValueStore.getString(
                                "sdk_list_agreement"
                            )
                        )
                    }else{
                        getAgreementList()
                    }
                }

                "detailed_list_agreement" -> {
                    if (!KeyValueStore.getString("detailed_list_agreement").isNullOrEmpty()){
                        findViewById<WebView>(R.id.webView)?.loadUrl(
                            KeyValueStore.getString(
                                "detailed_list_agreement"
                            )
                        )
                    }else{
                        getAgreementList()
                    }
                }

                else -> {

                }
            }
        }
        // Runs right after the load or fetch has started, so the back button works even while the
        // request is pending.
        initLisenter()
    }

    /**
     * Must run before any loadUrl, so that the JavaScript flag, the clients and the no-cache mode
     * apply to the first page.
     */
    private fun initWebView() {
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webClien
        findViewById<WebView>(R.id.webView).webChromeClient = webChomrClient
        findViewById<WebView>(R.id.webView).settings.apply {
            setAppCacheEnabled(false)
            cacheMode = WebSettings.LOAD_NO_CACHE   //设置l H5页面缓存
            setSupportZoom(true)    // 可以缩放
            useWideViewPort = true   //将图片调整到适合WebView的大小
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN   //单列显示
            displayZoomControls = true  //显示缩放按钮
            defaultFontSize = 12
        }
    }

    /**
     * Reads only the cache and never fetches, so it cannot loop back into getAgreementList. An
     * empty entry or an unknown key loads the fixed error address instead.
     */
    private fun loadWebView() {
        // Also called from the coroutine in getAgreementList, on the main thread.
        when (mUrl) {
            "user_agreement" -> {
                // Sets the same click flag and report as initViewsAndEvents, so a type 0 launch
                // records the click after the fetch.
                YMmkvUtils.set(YSky.S_AGREEMENT_CLICK_EVENT,true)
                if (AgreementStore.getAgreementStatus()){
                    //同意隐私，上报设备信息
                    YSky.reportAgreementClick()
                }
                if (!KeyValueStore.getString("user_agreement").isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl(
                        KeyValueStore.getString(
                            "user_agreement"
                        )
                    )
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            "privacy_agreement" -> {
                YMmkvUtils.set(YSky.S_AGREEMENT_CLICK_EVENT,true)
                if (AgreementStore.getAgreementStatus()){
                    //同意隐私，上报设备信息
                    YSky.reportAgreementClick()
                }
                if (!KeyValueStore.getString("privacy_agreement").isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl(
                        KeyValueStore.getString(
                            "privacy_agreement"
                        )
                    )
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            "sdk_list_agreement" -> {
                if (!KeyValueStore.getString("sdk_list_agreement").isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl(
                        KeyValueStore.getString(
                            "sdk_list_agreement"
                        )
                    )
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            "detailed_list_agreement" -> {
                if (!KeyValueStore.getString("detailed_list_agreement").isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl(
                        KeyValueStore.getString(
                            "detailed_list_agreement"
                        )
                    )
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            else -> {
                // Also reached when mUrl is null or empty.
                findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
            }
        }

    }

    private fun getAgreementList(){
        // Launches on the main dispatcher, so the store writes and loadWebView's view calls run on
        // the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The suspend request leaves the main thread on its own; any exception, including
                // a failed request, still falls through to loadWebView so the page never stays blank.
                val result = RetrofitClientQstq(NEW_URL).getService().getAgreementConfig()
                // Only code 200 with a non-null list updates the store. Any other response leaves
                // previously cached URLs unchanged before loading.
                if (result?.code == 200 && result.data != null){
                    var agreementqConfig:AgreementqConfig? = null
                    // When several entries share a protocolType, later ones overwrite earlier
                    // ones; null entries are skipped.
                    for (i in result.data){
                        agreementqConfig = i
                        if (agreementqConfig == null){
                            continue
                        }
                        // Maps type numbers to the keys that loadWebView reads: 1 to privacy, 2 to
                        // user, 7 to sdk list and 8 to detailed list. Other types are ignored; for
                        // example, an entry with protocolType 7 fills "sdk_list_agreement".
                        when(agreementqConfig.protocolType){
                            1 -> {
                                KeyValueStore.putString("privacy_agreement", agreementqConfig.protocolUrl)
                            }
                            2 -> {
                                KeyValueStore.putString("user_agreement", agreementqConfig.protocolUrl)
                            }
                            7 -> {
                                KeyValueStore.putString("sdk_list_agreement", agreementqConfig.protocolUrl)
                            }
                            8 -> {
                                KeyValueStore.putString("detailed_list_agreement", agreementqConfig.protocolUrl)
                            }
                        }
                    }
                }
                loadWebView()
            }catch (e:Exception){
                loadWebView()
            }
        }
    }

    fun initLisenter() {
        // Closes the page directly, rather than stepping back through the WebView history.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initData, whose view lookups need this layout.
        setContentView(setLayoutId())
        //软件竖屏
        try {
            // Locks the screen to portrait; any exception from this request is ignored and setup
            // continues.
            requestedOrientation =
                android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        YIActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initData()
    }

    override fun onDestroy() {
        super<AppCompatActivity>.onDestroy()
        try {
            // Clears child views before destroy. A null lookup or a failure in destroy is caught,
            // so the activity teardown is not interrupted.
            findViewById<WebView>(R.id.webView)!!.removeAllViews()
            findViewById<WebView>(R.id.webView)!!.destroy()
        } catch (e: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back finishes the activity even when the WebView could go back, and the key event still
        // passes on to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Restarts the WebView's JavaScript timers and its own processing each time the activity
        // returns to the foreground.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }
}
