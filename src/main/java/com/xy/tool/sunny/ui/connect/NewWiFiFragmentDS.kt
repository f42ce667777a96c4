/*
 * Drives a WiFi screen: it scans nearby networks into a list adapter, shows the current connection
 * in a header panel, and opens detail or tool screens from taps, each tap handled inside a
 * loadInterAd callback. Scans start from initView, and again after the location grant, a
 * pull-to-refresh, or the WiFi switch turning on; wifiObserver receives the scan results. During a
 * connect attempt, a broadcast receiver compares network and supplicant state changes against
 * currClickInfo and reports outcomes to connectChange. connectChange then schedules showWifiOpen
 * and unregisters the receiver. showWifiOpen redraws the header two seconds later, resyncs each
 * list item's isConnected flag, and moves the connected item to the top.
 */
package com.xy.tool.sunny.ui.connect

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.talrevo.base.YSky
import com.talrevo.base.ybuts.ToastUtils
import com.talrevo.base.yuts.YMmkvUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqFragment
import com.xy.tool.sunny.ui.connect.wificore.DSGpsGuideDialog
import com.xy.tool.sunny.ui.connect.wificore.DSWFConnectListener
import com.xy.tool.sunny.ui.connect.wificore.DSWFDetailInfo
import com.xy.tool.sunny.ui.connect.wificore.DSWFListUtils
import com.xy.tool.sunny.ui.connect.wificore.DSWFObserver
import com.xy.tool.sunny.ui.connect.wificore.DSWFSwitchInterface
import com.xy.tool.sunny.ui.connect.wificore.DSWFSwitchPresenter
import com.xy.tool.sunny.ui.connect.wificore.DSWfConnectionInfo
import com.xy.tool.sunny.ui.connect.wificore.DSWfInfo
import com.xy.tool.sunny.ui.connect.wificore.DSWfUtil
import com.xy.tool.sunny.ui.connect.wificore.WifiTools

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.DateFormatUtils
import app.aqi.view.AppState
import app.aqi.view.KeyValueStore
import app.common.loadGGNativeAd
import app.common.loadInterAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.xy.tool.sunny.ui.connect.netspeed.NetSpeedActivityDS
import com.xy.tool.sunny.ui.connect.netspeed.SafeSpeedActivityDS
import com.xy.tool.sunny.ui.connect.netspeed.WifiPasswordDSActivity
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implements DSWFConnectListener, so receiver outcomes and outside callers reach connectChange.
 * The fragment is also handed to DSWifiAdapter and WfDetailActivityDS.actionStart.
 */
class NewWiFiFragmentDS : BaseQstqFragment(), DSWFConnectListener {

    /**
     * Created lazily by showGpsGuideDialog and kept, so repeated calls reuse one dialog instead of
     * stacking new ones.
     */
    var mDSGpsGuideDialog: DSGpsGuideDialog? = null
    /**
     * Replaced on every wifiSwitchListener call after the old one's receiver is unregistered;
     * onDestroy unregisters the last one.
     */
    var mDSWFSwitchPresenter: DSWFSwitchPresenter? = null
    var adapterSY: DSWifiAdapter? = null
    /**
     * Set to true before each scan triggered by a permission grant or a refresh. When it is false,
     * setConnectInfo replaces the tool rows and the list with the location panel.
     */
    var wifiLoca = true
    /**
     * setConnectInfo returns without touching any view while this is false, and it starts false.
     */
    var wifiOpen = false
    /**
     * The network the receiver checks outcomes against. While it is null, the DISCONNECTED and
     * CONNECTED branches do nothing, and the wrong-password branch passes null ssid and
     * capabilities to unConnectWifi.
     */
    var currClickInfo: DSWfInfo? = null


    /**
     * Created once by loading() and reused afterwards; it is dismissed by unLoading or by the
     * ten-second timer in loading.
     */
    private var wfConnectLoadingDialog: WFConnectLoadingDialog? = null
    override fun setLayoutResId(): Int {
        return R.layout.fragment_wifi
    }

    @SuppressLint("MissingPermission")
    override fun initView(){
        // onResume reads this flag and clears it when it loads the native ad, so the ad loads at
        // most once per initView run.
        YMmkvUtils.set("isFirst2",true)
        // Registered so onEvent receives DSMessageWrap posts on the main thread.
        EventBus.getDefault().register(this)
        StatusBarHelper.attach(
            requireActivity(),
            requireView().findViewById<LinearLayout>(R.id.rl_main_top)
        )
        adapterSY = DSWifiAdapter(requireActivity(),this)
        // context!! throws if the fragment is not attached; the first scan starts as soon as the
        // view is built, before any permission check in initData.
        DSWFListUtils.scanWiFiList(context!!, wifiObserver)
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_wifi_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_wifi_list).adapter = adapterSY
        // Child clicks do not act directly: WifiChildClickListener defers the work to a
        // loadInterAd callback and then refreshes that row.
        adapterSY!!.setOnItemChildClickListener(WifiChildClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.ll_net_speed).setOnClickListener(NetSpeedClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.ll_rubbing_net).setOnClickListener(RubbingNetClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.ll_pwd_history).setOnClickListener(PwdHistoryClickListener(this))

        // A pull-to-refresh sets wifiLoca, rescans, and closes the spinner at once without waiting
        // for results; load-more does nothing.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                wifiLoca = true
                getWifiList()
                refreshLayout.finishRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
    }

    override fun initData() {
        // Requests only fine location. A grant rescans with wifiLoca set, and a denial only shows
        // a toast without changing wifiLoca.
        SoulPermission.getInstance()
            .checkAndRequestPermissions(
                Permissions.build(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ),
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(permissions: Array<Permission>) {
                        wifiLoca = true
                        getWifiList()
                    }

                    override fun onPermissionDenied(permissions: Array<Permission>) {
                        showLocationHint()
                    }

                }
            )
        getNetSpeedData()
    }


    override fun onResume() {
        super.onResume()
        // Restarts the hand animation only when showHand left it visible, which pairs with the
        // pause in onPause.
        if (requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).visibility == View.VISIBLE) {
            requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).playAnimation()
        }
        // The flag is cleared before the ad load starts, so a later resume does not try again even
        // if this load fails.
        if (YSky.getYIsShow() && YSky.isYTagApp() && YMmkvUtils.getBoolean("isFirst2")){
            YMmkvUtils.set("isFirst2",false)
            requireActivity().loadGGNativeAd(requireView().findViewById<FrameLayout>(R.id.fl_n_a)) {}
        }
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).pauseAnimation()
    }

    /**
     * Builds a placeholder DSWfInfo (ssid "unknown ssid", signalStrength 99, marked connected) and
     * opens WfDetailActivityDS with it under the key "wifi_info". setConnectInfo leaves the shown
     * name unchanged when the ssid equals that same placeholder string.
     */
    fun clickWifiNull(){
        val bundle = Bundle();
        val dsWfInfo = DSWfInfo()
        dsWfInfo.ssid = "unknown ssid"
        dsWfInfo.signalStrength = 99
        dsWfInfo.wifiInfo = "WPA/WPA2"
        dsWfInfo.isConnected = true
        bundle.putParcelable("wifi_info", dsWfInfo)
        requireActivity().loadInterAd {
            val intent = Intent(activity, WfDetailActivityDS::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }
    private fun getNetSpeedData(){
    }

    fun showGpsGuideDialog() {
        if (mDSGpsGuideDialog == null) {
            mDSGpsGuideDialog = DSGpsGuideDialog(requireActivity(), R.style.wifi_gps_dialog)
        }
        // Guards against calling show on a dialog that is already visible.
        if (!mDSGpsGuideDialog!!.isShowing) {
            mDSGpsGuideDialog!!.show()
        }
    }



    /**
     * Unregisters the previous presenter first, so repeated taps on the open-WiFi button keep only
     * one active presenter; its callback rescans when WiFi turns on.
     */
    fun wifiSwitchListener(){
        mDSWFSwitchPresenter?.unRegisterReceiver()
        mDSWFSwitchPresenter = DSWFSwitchPresenter(context,object : DSWFSwitchInterface{
            override fun wifiSwitchOpen() {
                getWifiList()
            }
        })
    }

    fun showLocationHint(){
        ToastUtils.showLong("App需要授予定位权限扫描附近WiFi")
    }

    private var mBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Returns one shared receiver instance, so registerReceiver and unRegisterReceiver act on the
     * same object. The second null check inside the lock stops two threads from each creating a
     * receiver.
     */
    private fun getReceiver(): BroadcastReceiver {
        if (mBroadcastReceiver == null) {
            synchronized(WiFiConnectReceiver::class.java) {
                if (mBroadcastReceiver == null) {
                    mBroadcastReceiver = WiFiConnectReceiver()
                }
            }
        }
        return mBroadcastReceiver!!
    }

    /**
     * 广播接收器 - 监控wifi连接状态
     *
     *
     *  1. android.net.wifi.STATE_CHANGE :
     *  2. android.net.wifi.supplicant.STATE_CHANGE :
     */

    inner class WiFiConnectReceiver : BroadcastReceiver() {
        /**
         * Two intent types are handled. For network state changes, every detailed state is logged,
         * but only DISCONNECTED and CONNECTED have effects. For supplicant changes, only an
         * authentication error is acted on.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            //监听wifi三种状态：错误密码、正在连接、连接成功
            if (intent != null && intent.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                try {
                    if (intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                        // The !! throws when the extra holds null; the catch below absorbs that.
                        val networkInfo = intent
                            .getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)!!
                        val state = networkInfo.detailedState
                        Log.e(TAG, state.toString() + "")
                        if (state != null) {
                            when (state) {
                                NetworkInfo.DetailedState.IDLE -> Log.e(TAG, "DISCONNECTED")
                                NetworkInfo.DetailedState.SCANNING -> Log.e(TAG, "DISCONNECTED")
                                NetworkInfo.DetailedState.DISCONNECTING -> Log.e(
                                    TAG,
                                    "DISCONNECTED"
                                )
                                NetworkInfo.DetailedState.DISCONNECTED -> {

                                    Log.e(TAG, "DISCONNECTED")
                                    // Reports a disconnect only when the clicked network was
                                    // already marked connected, meaning the user was leaving that
                                    // network.
                                    if (currClickInfo!= null && currClickInfo!!.isConnected){
                                        connectChange("DISCONNECTED")
                                    }

                                }
                                NetworkInfo.DetailedState.FAILED -> Log.e(TAG, "FAILED")
                                NetworkInfo.DetailedState.BLOCKED -> Log.e(TAG, "BLOCKED")
                                NetworkInfo.DetailedState.CONNECTING -> Log.e(TAG, "CONNECTING")
                                NetworkInfo.DetailedState.AUTHENTICATING -> Log.e(
                                    TAG,
                                    "AUTHENTICATING"
                                )
                                NetworkInfo.DetailedState.OBTAINING_IPADDR -> Log.e(
                                    TAG,
                                    "OBTAINING_IPADDR： 额外信息：" + networkInfo.extraInfo
                                )
                                NetworkInfo.DetailedState.CONNECTED -> {
                                    Log.e(TAG, "CONNECTED")
                                    // Any quote characters are stripped before comparing. For
                                    // example, a returned "\"Home\"" becomes Home, which matches a
                                    // currClickInfo.ssid of Home.
                                    var wifiSSID = DSWfUtil.getWifiSSID()
                                    // Reports success only for a network that was not connected
                                    // when clicked and whose SSID now matches. A connect to any
                                    // other network is ignored here.
                                    if (currClickInfo!= null && !currClickInfo!!.isConnected && wifiSSID.replace("\"", "") == currClickInfo?.ssid){
                                        connectChange("CONNECTED")
                                        ToastUtils.showShort("连接成功")
                                    }
                                }
                                NetworkInfo.DetailedState.SUSPENDED -> Log.e(TAG, "SUSPENDED")
                                else -> Log.e(TAG, "Default")
                            }
                        }
                    } else {
                        Log.e(TAG, "广播中没有：WifiManager.EXTRA_NETWORK_INFO")
                    }
                } catch (e: Exception) {
                    // Any exception while reading the intent is printed and swallowed, so the
                    // broadcast ends without a status change.
                    e.printStackTrace()
                }
            } else if (intent != null && intent.action == WifiManager.SUPPLICANT_STATE_CHANGED_ACTION
                && intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
                // On an authentication error: the spinner is dismissed, WifiTools is asked to drop
                // the attempted network (using the clicked ssid and capabilities), and a toast is
                // shown.
                unLoading();
                WifiTools.getInstance().unConnectWifi(
                    currClickInfo?.ssid,
                    currClickInfo?.capabilities,
                    true
                )
                ToastUtils.showShort("密码错误")
            }
        }
    }
    /**
     * The status is only logged. Both outcomes refresh the screen the same way and then unregister
     * the receiver, so each registration serves one connect attempt.
     */
    override fun connectChange(status: String) {
        Log.e("wifi connect status = ", status)
        showWifiOpen()
        unRegisterReceiver()
    }

    /**
     * Unregistering a receiver that is not registered throws; that error is swallowed. The
     * instance is kept, so a later registerReceiver reuses it.
     */
    private fun unRegisterReceiver() {
        if (mBroadcastReceiver != null){
            try {
                requireActivity()?.unregisterReceiver(mBroadcastReceiver)
            }catch (e:Exception){

            }
        }
    }

    /**
     * Property initializers run during construction, so this is already set when initView passes
     * it to scanWiFiList, even though it is declared further down.
     */
    private val wifiObserver:DSWFObserver = DSWFObserverImpl(this)

    fun getWifiList(){
        DSWFListUtils.scanWiFiList(context!!, wifiObserver)
    }

    /**
     * Must be called before a connect attempt, or the receiver sees no state changes. It is
     * registered on the activity and subscribes to both actions onReceive handles.
     */
    fun registerReceiver(){
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        requireActivity().registerReceiver(getReceiver(), filter)
    }

    /**
     * Saves the ssid of the first connected item, or a fallback label when no item is connected or
     * its ssid is null or empty. For example, [A(off), B(on, "Cafe")] saves Cafe.
     */
    fun saveWifiName(wifiList:List<DSWfInfo>){
        var wifiName = ""
        var info = wifiList.firstOrNull { it.isConnected }
        wifiName = if (info != null){
            if (info.ssid.isNullOrEmpty()) "未知" else info.ssid!!
        }else{
            "未知"
        }
        AppState.getInstance().saveWifiName(wifiName)
    }

    /**
     * Header rules: when connected, it shows the tool rows, the hand animation and the name;
     * otherwise it hides them and clears the name. In both cases the list is shown, and then a
     * false wifiLoca overrides everything with the location panel.
     */
    private fun setConnectInfo(currentConnectionInfo: DSWfConnectionInfo) {
        if (!wifiOpen){
            return
        }
        if (currentConnectionInfo != null && currentConnectionInfo.isConnected){
            requireView().findViewById<LinearLayout>(R.id.ll_xh).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_net_speed).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_rubbing_net).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_pwd_history).visibility = View.VISIBLE
            showHand(true)
            requireView().findViewById<TextView>(R.id.tv_wifi_status).text="已连接"
            requireView().findViewById<TextView>(R.id.tv_wifi_close).text=""
            // The placeholder ssid used by clickWifiNull is not written, so the previously shown
            // name stays.
            if (currentConnectionInfo.ssid != "unknown ssid"){
                requireView().findViewById<TextView>(R.id.tv_wifi_name).text=currentConnectionInfo.ssid
            }
            requireView().findViewById<TextView>(R.id.tv_wifi_open).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_wifi_status).setImageResource(R.mipmap.wifi_status_on)
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_xh).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_net_speed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_rubbing_net).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_pwd_history).visibility = View.GONE
            showHand(false)
            requireView().findViewById<TextView>(R.id.tv_wifi_status).text="WiFi未连接"
            requireView().findViewById<TextView>(R.id.tv_wifi_close).text="请选择一个WiFi连接"
            requireView().findViewById<TextView>(R.id.tv_wifi_name).text=""
            requireView().findViewById<TextView>(R.id.tv_wifi_open).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_wifi_status).setImageResource(R.mipmap.wifi_status_off)
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.VISIBLE
        }
        // Runs after either branch above and overrides their visibility choices.
        if (!wifiLoca){
            requireView().findViewById<LinearLayout>(R.id.ll_xh).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_net_speed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_rubbing_net).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_pwd_history).visibility = View.GONE
            showHand(false)
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.VISIBLE

            // The click handler is set again on every call; setOnClickListener replaces the
            // earlier one.
            requireView().findViewById<TextView>(R.id.tv_wifi_loca).setOnClickListener(WifiLocaClickListener(this))
        }
    }

    /**
     * Passing false always hides and pauses the animation, whatever the stored date.
     */
    fun showHand(show:Boolean){
        if (show){
            // The hand animation shows at most once per value of DateFormatUtils.today(). It is
            // skipped when the stored "homeHand" already equals today's value.
            var thisDay = DateFormatUtils.today()
            var homeHand = KeyValueStore.getString("homeHand", "")
            if (!homeHand.equals(thisDay)) {
                // The asset folder and the animation file are set before each play, so the view
                // needs no earlier setup.
                requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).visibility = View.VISIBLE
                requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).imageAssetsFolder = "hand/images"
                requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).setAnimation("hand/data.json")
                requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).playAnimation()
            }
        }else{
            requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.lottie_hand).pauseAnimation()
        }
    }

    fun showWifiOpen(){
        // 稍后刷新连接状态，并同步列表中的已连接项
        Handler(Looper.getMainLooper()).postDelayed({
            unLoading()
            val currentConnectionInfo = DSWFDetailInfo.getCurrentConnectionInfo()
            setConnectInfo(currentConnectionInfo)
            // The local copy lets the null check smart-cast the mutable property.
            val adapterSY = this.adapterSY
            if (adapterSY != null) {
            var wifiList = adapterSY.data
            for (info in wifiList) {
                // Resyncs every item's flag. Not connected, or an empty ssid, clears them all.
                // Otherwise only the item equal to the unquoted ssid is set: current "\"Home\""
                // gives Home true and every other item false.
                if (!currentConnectionInfo.isConnected){
                    info.isConnected = false
                }else{
                    var ssid = currentConnectionInfo.ssid
                    if (ssid != null && ssid.isNotEmpty()){
                        ssid = ssid.replace("\"","")
                        if (ssid == info.ssid) {
                            info.isConnected = true
                        } else {
                            info.isConnected = false
                        }
                    } else {
                        info.isConnected = false
                    }
                }
            }
            //对wifi进行排序
            var info = wifiList.firstOrNull { it.isConnected }
            // Moves the connected item to the front only when it is not already there. An item at
            // index 3 is removed and reinserted at 0, and the items before it each shift down by
            // one.
            if (info != null && wifiList.indexOf(info) > 0) {
                wifiList.remove(info)
                wifiList.add(0, info)
            }
            // Saved after the flags are resynced, so the saved name reflects the current
            // connection.
            saveWifiName(wifiList)
            // Redraws the whole list, because both the flags and the order may have changed.
            adapterSY.notifyDataSetChanged()
            }
        }, 2000)
    }

    /**
     * Shows the WiFi-off panel, hides the list and tool rows, and binds both open buttons through
     * ClickBinder.
     */
    fun showWifiClose(){
        requireView().findViewById<LinearLayout>(R.id.ll_xh).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_net_speed).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_rubbing_net).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_pwd_history).visibility = View.GONE
        showHand(false)
        requireView().findViewById<TextView>(R.id.tv_wifi_status).text="WiFi已关闭"
        requireView().findViewById<TextView>(R.id.tv_wifi_close).text="请打开WIFI开关，获取更多免费WIFI"
        requireView().findViewById<TextView>(R.id.tv_wifi_name).text=""
        requireView().findViewById<TextView>(R.id.tv_wifi_open).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_wifi_status).setImageResource(R.mipmap.wifi_status_off)
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
        ClickBinder.bindClick(requireView().findViewById<TextView>(R.id.tv_wifi_open),WifiOpenClickListener(this))
        ClickBinder.bindClick(requireView().findViewById<TextView>(R.id.tv_wifi_open2),WifiOpen2ClickListener(this))


    }

    fun clickWifi(dsWfInfo: DSWfInfo){
        requireActivity().loadInterAd {
            // Passes the fragment along with the chosen network when opening the detail screen.
            WfDetailActivityDS.actionStart(requireActivity(), dsWfInfo, this)
        }
    }

    /**
     * Reuses one dialog. Each call posts its own 10,000 ms timer that dismisses the dialog if it
     * is still showing.
     */
    public fun loading(){
        if (wfConnectLoadingDialog == null) {
            wfConnectLoadingDialog = WFConnectLoadingDialog(requireActivity())
            wfConnectLoadingDialog!!.show()
        } else {
            wfConnectLoadingDialog!!.show()
        }
        Handler(Looper.getMainLooper()).postDelayed({
            if (wfConnectLoadingDialog != null && wfConnectLoadingDialog?.isShowing == true){
                wfConnectLoadingDialog?.dismiss()
            }
        }, 1000 * 10)
    }

    /**
     * Only dismisses the dialog and keeps it, so the next loading call shows the same instance.
     */
    private fun unLoading(){
        if (wfConnectLoadingDialog != null){
            if (wfConnectLoadingDialog?.isShowing == true){
                wfConnectLoadingDialog?.dismiss()
            }
        }
    }

    private var notificationEnabled = false
    private var unusedFlag = false

    /**
     * Only the "update_net_speed" message is handled; any other message, or a null message, is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DSMessageWrap) {
        val message: String? = event.message
        if (message != null) {
            when (message) {
                "update_net_speed" -> {
                    getNetSpeedData()
                }
            }
        }
    }

    val PROTECT = 2
    /**
     * Log tag used by the receiver's state logging.
     */
    private val TAG = "WiFiConnectReceiver"


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the switch presenter's receiver; the connection receiver is released in
        // connectChange instead.
        mDSWFSwitchPresenter?.unRegisterReceiver()
    }

    private var manufacturer:String? = null

    /**
     * Runs WifiItemClickAction for the tapped row and then notifies that position, so the row
     * redraws with any changes the action made.
     */
    private inline fun onItemChildClickAction(
        adapter: BaseQuickAdapter<*, *>,
        position: Int
    ) {
        WifiItemClickAction(this, adapter, position).invoke()
        adapter.notifyItemChanged(position)
    }

    /**
     * A nested (not inner) class that holds the fragment explicitly; the private inline helpers
     * are reached through that reference.
     */
    private class WifiChildClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The handler runs inside loadInterAd's callback rather than directly, and
            // requireActivity throws if the fragment is detached when the click arrives.
            fragment.requireActivity().loadInterAd {
                fragment.onItemChildClickAction(adapter, position)
            }
        }
    }

    private inline fun onWifiLocaClickAction() {
        // Only fine location is requested; the scan below runs after the grant, and any denial
        // only shows a hint instead of retrying.
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build("android.permission.ACCESS_FINE_LOCATION"),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(
                    allPermissions: Array<Permission>
                ) {
                    wifiLoca = true
                    getWifiList()
                }

                override fun onPermissionDenied(
                    deniedPermissions: Array<Permission>
                ) {
                    showLocationHint()
                }
            })
    }

    private class WifiLocaClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.requireActivity().loadInterAd {
                fragment.onWifiLocaClickAction()
            }
        }
    }

    private inline fun onSafeSpeedClickAction() {
        AnkoInternals.internalStartActivity(requireActivity(), SafeSpeedActivityDS::class.java, arrayOf())
    }

    private class RubbingNetClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.requireActivity().loadInterAd {
                fragment.onSafeSpeedClickAction()
            }
        }
    }

    /**
     * Hides the hand and stores today's value under "homeHand", so showHand skips the animation
     * for the rest of that day; then opens NetSpeedActivityDS.
     */
    private inline fun onNetSpeedClickAction() {
        showHand(false)
        KeyValueStore.put("homeHand", DateFormatUtils.today())
        AnkoInternals.internalStartActivity(requireActivity(), NetSpeedActivityDS::class.java, arrayOf())
    }

    private class NetSpeedClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.requireActivity().loadInterAd {
                fragment.onNetSpeedClickAction()
            }
        }
    }

    private inline fun onWifiPasswordClickAction() {
        AnkoInternals.internalStartActivity(requireActivity(), WifiPasswordDSActivity::class.java, arrayOf())
    }

    private class PwdHistoryClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.requireActivity().loadInterAd {
                fragment.onWifiPasswordClickAction()
            }
        }
    }

    /**
     * The switch presenter is set up before WiFi is enabled, so its wifiSwitchOpen callback can
     * trigger the rescan once WiFi comes on.
     */
    private inline fun onWifiOpenClickAction() {
        wifiSwitchListener()
        // A detached fragment (null context) or a service that is not a WifiManager leaves manager
        // null, and nothing is enabled.
        val manager: WifiManager? = context?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        manager?.isWifiEnabled = true
    }

    /**
     * Bound through ClickBinder in showWifiClose. The enable request runs inside the loadInterAd
     * callback.
     */
    private class WifiOpenClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : ClickBinder.OnEventClickListener {
        override fun onEventClick() {
            fragment.requireActivity().loadInterAd {
                fragment.onWifiOpenClickAction()
            }
        }
    }

    private val onResumeListener = object : (() -> Unit) {
        override fun invoke() {}
    }
}
