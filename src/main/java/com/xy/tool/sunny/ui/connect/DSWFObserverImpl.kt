/*
 * Passes Wi-Fi, GPS and location-permission events from the wificore observer to a
 * NewWiFiFragmentDS, updating its flags and views. A Wi-Fi state change sets fragment.wifiOpen and
 * shows the open or closed state. A non-empty scan list replaces the adapter data and puts its
 * first entry in the header. Turning GPS on closes the GPS guide dialog. A location denial
 * switches to the no-location panel and adds a button that requests fine location after an
 * interstitial ad. The list and permission handlers use !! on fragment.view or adapterSY, so they
 * assume the fragment still has its view and adapter.
 */
package com.xy.tool.sunny.ui.connect

import android.Manifest
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.common.loadInterAd
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.connect.wificore.DSWFObserver
import com.xy.tool.sunny.ui.connect.wificore.DSWfInfo

class DSWFObserverImpl(private val fragment: NewWiFiFragmentDS) : DSWFObserver {
    override fun onWifiStateChange(open: Boolean) {
        fragment.wifiOpen = open
        if (open) {
            fragment.showWifiOpen()
        } else {
            fragment.showWifiClose()
        }
    }

    // The adapter's data setter is internal to the adapter library
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun onWiFiListChange(wifiList: MutableList<DSWfInfo>?) {
        // A null or empty scan returns early, so the list and header keep the previous results
        // instead of going blank.
        if (wifiList == null || wifiList.size == 0) {
            return
        }

        // 列表
        fragment.adapterSY!!.let {
            // 设置数据
            it.setNewInstance(wifiList)
            // The whole list is replaced, so the entire adapter is refreshed instead of single
            // rows.
            it.notifyDataSetChanged()
        }

        // When the header TextView is missing, the header text, the saved name and the click
        // wiring are all skipped. For a list [A, B], the header shows A and a tap on ll_xh calls
        // clickWifi(A).
        fragment.view!!.findViewById<TextView>(R.id.tv_wifi_name)?.let {
            it.text = wifiList[0].ssid
            fragment.saveWifiName(wifiList)

            // The listener keeps this scan's list, and the next non-empty scan replaces it.
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_xh).setOnClickListener {
                fragment.clickWifi(wifiList[0])
            }
        }

    }

    override fun onGpsStateChange(open: Boolean) {
        // 关闭gps提示弹窗
        val gpsGuideDialog = fragment.mDSGpsGuideDialog
        // The dialog is closed only when GPS turns on. Turning GPS off leaves a shown dialog as it
        // is.
        if (open && gpsGuideDialog != null) {
            if (gpsGuideDialog.isShowing) {
                gpsGuideDialog.dismiss()
            }
        }
    }

    override fun onLocationPermissionDeny() {
        // The flag is set back to true only when the permission request below is granted.
        fragment.wifiLoca = false
        val root = fragment.view!!
        // 当前页是否添加
        root.findViewById<LinearLayout>(R.id.ll_wifi_list) ?: return

        root.findViewById<LinearLayout>(R.id.ll_xh).visibility = View.GONE
        root.findViewById<LinearLayout>(R.id.ll_net_speed).visibility = View.GONE
        root.findViewById<LinearLayout>(R.id.ll_rubbing_net).visibility = View.GONE
        root.findViewById<LinearLayout>(R.id.ll_pwd_history).visibility = View.GONE
        fragment.showHand(false)

        // Of the three content panels, only the no-location panel stays visible.
        root.findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
        root.findViewById<LinearLayout>(R.id.ll_wifi_list).visibility = View.GONE
        root.findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.VISIBLE

        // Without location access, a header tap calls clickWifiNull after the ad instead of
        // connecting to a network.
        root.findViewById<LinearLayout>(R.id.ll_xh).setOnClickListener {
            fragment.requireActivity().loadInterAd {
                fragment.clickWifiNull()
            }
        }

        // Fine location is requested from loadInterAd's callback, and a refusal only shows a hint.
        root.findViewById<TextView>(R.id.tv_wifi_loca).setOnClickListener {
            fragment.requireActivity().loadInterAd {
                SoulPermission.getInstance().checkAndRequestPermissions(
                    Permissions.build(Manifest.permission.ACCESS_FINE_LOCATION),
                    object : CheckRequestPermissionsListener {
                        override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                            fragment.wifiLoca = true
                            // Once the permission is granted, the flag is set and the Wi-Fi list
                            // is loaded again.
                            fragment.getWifiList()
                        }

                        override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                            fragment.showLocationHint()
                        }
                    })
            }
        }
    }

    override fun onGpsPermissionDeny() {
        fragment.showGpsGuideDialog()
    }
}
