/*
 * Shows the details of one Wi-Fi network and lets the user connect to it or leave it. The network
 * and a result listener come in through companion fields that actionStart sets before it launches
 * the screen. initData fills the labels from that network and, when it is the current connection,
 * adds link speed and IP from WifiManager. A click registers a receiver for connection and
 * supplicant broadcasts, then connects, asks for a password or opens system Wi-Fi settings. The
 * receiver uses isNeedPassword and isClearWifi, which the click path sets, to handle
 * authentication errors, and closes the screen once the expected connect or disconnect is seen.
 */
package com.xy.tool.sunny.ui.connect

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.talrevo.base.ybuts.ToastUtils
import com.talrevo.base.yuts.YMmkvUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.connect.wificore.DSWFConnectListener
import com.xy.tool.sunny.ui.connect.wificore.DSWfInfo
import com.xy.tool.sunny.ui.connect.wificore.DSWfUtil
import com.xy.tool.sunny.ui.connect.wificore.WifiTools

import app.aqi.view.StatusBarHelper
import app.common.loadGGNativeAd
import app.common.loadInterAd

class WfDetailActivityDS : BaseQstqActivity() {
    override fun setLayoutId(): Int = R.layout.activity_wifi_detail

    /**
     * Created lazily by getReceiver and kept, so unRegisterReceiver removes the same instance that
     * was registered.
     */
    private var mBroadcastReceiver: BroadcastReceiver? = null

    val TAG = "WifiDetailActivity"
    /**
     * Written by the receiver on each network-state broadcast that carries network info; nothing
     * shown here reads it.
     */
    var state = NetworkInfo.DetailedState.IDLE

    /**
     * Stays -1 until a click starts a connection; while it is -1 the receiver ignores
     * authentication errors, because neither branch of its when matches.
     */
    private var isNeedPassword = -1// 0:不需要密码 1:需要密码
    /**
     * Set after a saved network fails authentication; the next click then opens system Wi-Fi
     * settings and finishes this screen instead of trying again.
     */
    private var isClearWifi = false

    /**
     * Double-checked locking on the receiver class object, so only one receiver instance is
     * created.
     */
    private fun getReceiver(): BroadcastReceiver? {
        if (null == mBroadcastReceiver) {
            synchronized(WiFiConnectReceiver::class.java) {
                if (null == mBroadcastReceiver) {
                    mBroadcastReceiver = WiFiConnectReceiver()
                }
            }
        }
        return mBroadcastReceiver
    }

    /**
     * Runs on every click that has network info, because the broadcasts only matter once a connect
     * or disconnect has been started.
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        registerReceiver(getReceiver(), intentFilter)
    }

    /**
     * Does nothing if no receiver was ever created; any exception from unregistering is swallowed
     * so onDestroy can finish.
     */
    private fun unRegisterReceiver() {
        if (null != mBroadcastReceiver) {
            try {
                unregisterReceiver(mBroadcastReceiver)
            } catch (e: Exception) {
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_com_title));

        // Both keys are set to true each time the view is built.
        YMmkvUtils.set("isFirst", true)
        YMmkvUtils.set("isFirst2", true)

        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }

        // The click work runs inside the loadInterAd callback, so nothing happens until that
        // callback fires; if mDSWfInfo is null the click does nothing.
        findViewById<TextView>(R.id.tv_connect_or_disconnect).setOnClickListener { view ->
            loadInterAd {
                mDSWfInfo?.let { wifiInfo ->
                    registerReceiver()
                    if (wifiInfo.isConnected) {
                        // Disconnecting is not done here: confirming the dialog only opens system
                        // Wi-Fi settings, and the receiver closes this screen when it sees
                        // DISCONNECTED.
                        DSWFDisconnectDialog(this).apply {
                            setOnSelectButtonListener(object : DSWFDisconnectDialog.OnSelectButtonListener {
                                override fun sure() {
                                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(intent);
                                }
                            })
                        }.show()
                    } else {
                        if (isClearWifi) {
                            //如果是保留错误的WiFi连接记录,则跳转系统界面清除
                            val intent = Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            finish()
                        } else {
                            //判断是否在系统保存过这个密码
                            var hasSave = false
                            // Saved SSIDs are stored in quotes, so "\"Home\"" becomes Home before
                            // it is compared. A null list is treated as empty, which leads to the
                            // password dialog.
                            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                            val wifiConfigurations = wifiManager.getConfiguredNetworks() ?: emptyList()
                            for (config in wifiConfigurations) {
                                if (config.SSID.replace("\"", "") == mDSWfInfo!!.ssid) {
                                    // The button is disabled so it can't be tapped again during
                                    // the attempt; only the receiver's authentication-error
                                    // branches enable it again.
                                    findViewById<TextView>(R.id.tv_connect_or_disconnect).let {
                                        it.setEnabled(false)
                                        it.setText("连接中...")
                                    }
                                    // 0 marks a connect with stored credentials, so a later
                                    // authentication error is reported as a bad saved record
                                    // rather than a wrong password.
                                    isNeedPassword = 0
                                    WifiTools.getInstance().connectWifi(mDSWfInfo?.ssid, mDSWfInfo?.capabilities)
                                    hasSave = true
                                    break
                                }
                            }

                            // No saved config matched the SSID, so the user must type a password
                            // before any connect starts.
                            if (!hasSave) {
                                //没保存过,弹框输入密码
                                DSWFConnectDialog(this, mDSWfInfo?.ssid ?: "").apply {
                                    setOnSelectButtonListener(object : DSWFConnectDialog.OnSelectButtonListener {
                                        override fun sure(password: String) {
                                            // 1 tells the receiver that an authentication error
                                            // means the password just typed was wrong.
                                            isNeedPassword = 1
                                            this@WfDetailActivityDS.findViewById<TextView>(R.id.tv_connect_or_disconnect).let {
                                                it.setEnabled(false)
                                                it.setText("连接中...")
                                            }
                                            // The three-argument connectWifi passes the typed
                                            // password, unlike the saved-network path above.
                                            WifiTools.getInstance().connectWifi(mDSWfInfo!!.ssid, mDSWfInfo!!.capabilities, password)
                                        }
                                    })
                                }.show()
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {

        // The native ad loads into fl_n_a; the completion callback is empty.
        loadGGNativeAd(findViewById<FrameLayout>(R.id.fl_n_a)) {
        }

        findViewById<TextView>(R.id.tv_wifi_name).setText(mDSWfInfo?.ssid)
        // For example, a signalStrength of 70 is shown as "70%".
        findViewById<TextView>(R.id.tv_wifi_strength).setText("${mDSWfInfo?.signalStrength}%")
        findViewById<TextView>(R.id.tv_wifi_encryption_type).setText(mDSWfInfo?.wifiInfo)
        mDSWfInfo?.let {
            //判断是否连接了当前wifi名称
            if (it.isConnected) {

                // The button text depends on connection state, but the click handler checks
                // isConnected again instead of reading this text.
                findViewById<TextView>(R.id.tv_connect_or_disconnect).setText("断开连接")

                findViewById<LinearLayout>(R.id.ll_wifi_ip).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_wifi_speed).setVisibility(View.VISIBLE)

                val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val connectionInfo = wifiManager.connectionInfo
                // WifiInfo reports link speed in Mbps, which is why the label adds that unit.
                val linkSpeed = connectionInfo.getLinkSpeed() //链接速度
                findViewById<TextView>(R.id.tv_wifi_most_speed).text = "${linkSpeed}Mbps"

                // WifiManager gives the address as an int; DSWfUtil.intToIp turns it into the text
                // shown.
                val ipAddress = connectionInfo.ipAddress
                findViewById<TextView>(R.id.tv_wifi_ip).setText(DSWfUtil.intToIp(ipAddress))
            } else {
                findViewById<TextView>(R.id.tv_connect_or_disconnect).setText("立即连接")
            }
        } ?: kotlin.run {
            // With no network info the screen still offers connect, but clicks do nothing because
            // mDSWfInfo is null.
            findViewById<TextView>(R.id.tv_connect_or_disconnect).setText("立即连接")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver so broadcasts stop reaching an activity that has been destroyed.
        unRegisterReceiver()
    }

    inner class WiFiConnectReceiver : BroadcastReceiver() {
        @SuppressLint("StringFormatMatches", "MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent?.action) {
                try {
                    // Broadcasts without NetworkInfo are only logged, so state and the screen stay
                    // unchanged.
                    if (intent!!.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                        val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                        // ------------------------------------下面代码为当WiFi连接状态发生改变做出不一样的操作-------------------------------------
                        val detailedState = info.getDetailedState()
                        Log.e(TAG, "" + detailedState.toString())
                        var msg = ""
                        when (detailedState) {
                            NetworkInfo.DetailedState.CONNECTED -> {
                                state = NetworkInfo.DetailedState.CONNECTED
                                //如果成功连接回到设备列表
                                msg = "CONNECTED"
                                Log.e(TAG, msg)
                                val wifiSSID = DSWfUtil.getWifiSSID()
                                // Acts only when the screen was opened for a network that was not
                                // connected and the new connection's SSID, with quotes removed,
                                // matches it; joining any other network leaves the screen open.
                                if (!mDSWfInfo!!.isConnected) {
                                    if (wifiSSID.replace("\"", "") == mDSWfInfo!!.ssid) {
                                        listener?.connectChange("CONNECTED")
                                        ToastUtils.showShort("连接成功")
                                        finish()
                                    }
                                }
                            }

                            NetworkInfo.DetailedState.DISCONNECTED -> {
                                state = NetworkInfo.DetailedState.DISCONNECTED
                                msg = "DISCONNECTED"
                                Log.e(TAG, msg)
                                // If the screen was opened for the connected network, any
                                // DISCONNECTED broadcast counts as the requested disconnect, so it
                                // reports back and closes.
                                if (mDSWfInfo!!.isConnected) {
                                    listener?.connectChange("DISCONNECTED")
                                    finish()
                                }
                            }

                            NetworkInfo.DetailedState.CONNECTING -> {
                                state = NetworkInfo.DetailedState.CONNECTING
                                msg = "CONNECTING"
                                Log.e(TAG, msg)
                            }

                            NetworkInfo.DetailedState.DISCONNECTING -> {
                                state = NetworkInfo.DetailedState.DISCONNECTING
                                msg = "DISCONNECTED"
                                Log.e(TAG, msg)
                            }

                            NetworkInfo.DetailedState.OBTAINING_IPADDR -> {
                                state = NetworkInfo.DetailedState.OBTAINING_IPADDR
                                msg =
                                    "OBTAINING_IPADDR： 额外信息：" + info.extraInfo
                                Log.e(TAG, msg)
                            }

                            NetworkInfo.DetailedState.IDLE -> {
                                state = NetworkInfo.DetailedState.IDLE
                                msg = "DISCONNECTED"
                                Log.e(TAG, msg)
                            }

                            NetworkInfo.DetailedState.AUTHENTICATING -> {
                                state = NetworkInfo.DetailedState.AUTHENTICATING
                                msg = "AUTHENTICATING"
                                Log.e(TAG, msg)
                            }

                            NetworkInfo.DetailedState.SCANNING -> {
                                state = NetworkInfo.DetailedState.SCANNING
                                msg = "DISCONNECTED"
                                Log.e(TAG, msg)
                            }

                            NetworkInfo.DetailedState.BLOCKED -> {
                                state = NetworkInfo.DetailedState.BLOCKED
                                msg = "BLOCKED"
                                Log.e(TAG, msg)
                            }

                            NetworkInfo.DetailedState.SUSPENDED -> {
                                state = NetworkInfo.DetailedState.SUSPENDED
                                msg = "SUSPENDED"
                                Log.e(TAG, msg)
                            }

                            NetworkInfo.DetailedState.FAILED -> {
                                state = NetworkInfo.DetailedState.FAILED
                                msg = "FAILED"
                                Log.e(TAG, msg)
                            }

                            else -> {
                                state = NetworkInfo.DetailedState.IDLE
                                msg = "Default"
                                Log.e(TAG, msg)
                            }
                        }
                    } else {
                        Log.e(TAG, "广播中没有：WifiManager.EXTRA_NETWORK_INFO")
                    }
                } catch (e: Exception) {
                    // This also catches the exception thrown by the !! on mDSWfInfo when it is
                    // null, so the broadcast is dropped rather than crashing.
                    e.printStackTrace()
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION == intent?.action) {

                // -1 is the default when the extra is missing; it never equals
                // ERROR_AUTHENTICATING, so such broadcasts are ignored.
                val supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                if (supplicantError == WifiManager.ERROR_AUTHENTICATING) {
                    when (isNeedPassword) {
                        0 -> {
                            ToastUtils.showShort("该WiFi保留错误的记录,请前往系统设置页面清除")
                            // The flag sends the next click to system settings, and the button is
                            // enabled again with a label saying the bad record must be cleared.
                            isClearWifi = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).run {
                                setEnabled(true)
                                setText("清除错误的WiFi记录")
                            }
                        }

                        1 -> {
                            ToastUtils.showShort("密码错误")
                            // After a wrong password the button goes back to its plain connect
                            // state, so the next click shows the password dialog again.
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).run {
                                setEnabled(true)
                                setText("立即连接")
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The static fields hold the network between actionStart and the new activity; they keep
         * their values until actionStart is called again.
         */
        @JvmField
        var mDSWfInfo: DSWfInfo? = null
        @JvmField
        var listener: DSWFConnectListener? = null

        /**
         * Both fields must be set before the activity starts, because initData and the click
         * handler read them and not the intent.
         */
        fun actionStart(
            activity: Activity, wifiInfo: DSWfInfo, listener: DSWFConnectListener?
        ) {
            this.mDSWfInfo = wifiInfo
            this.listener = listener
            var intent = Intent(activity, WfDetailActivityDS::class.java)
            activity.startActivity(intent)
        }

    }

}
