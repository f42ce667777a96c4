package com.xy.tool.sunny.ui.connect

import android.content.Context
import android.net.wifi.WifiManager
import android.view.View
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.xy.tool.sunny.ui.connect.netspeed.NetSpeedActivityDS
import com.xy.tool.sunny.ui.connect.netspeed.SafeSpeedActivityDS
import com.xy.tool.sunny.ui.connect.netspeed.WifiPasswordDSActivity
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import app.aqi.view.ClickBinder
import app.aqi.view.DateFormatUtils
import app.aqi.view.KeyValueStore
import app.common.loadInterAd
import org.jetbrains.anko.internals.AnkoInternals

class NewWiFiFragmentDS : Fragment(){
    private inline fun onItemChildClickAction(
        adapter: BaseQuickAdapter<*, *>,
        position: Int
    ) {
        // Only the tapped row is redrawn; the adapter's data is not changed here.
        adapter.notifyItemChanged(position)
    }

    private class ItemChildClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val owner = fragment.requireActivity()
            // The handler runs inside the activity's launch block rather than directly, so
            // requireActivity throws if the fragment is detached when the click arrives.
            owner.loadInterAd {
                fragment.onItemChildClickAction(adapter, position)
            }
        }
    }

    private inline fun onWifiNameClickAction() {
        // Only fine location is requested; the scan below runs after the grant, and any denial
        // sends the user to settings instead of retrying.
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build("android.permission.ACCESS_FINE_LOCATION"),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(
                    allPermissions: Array<Permission>
                ) {
                    // Location state is set before getWifiList so the list is built with location
                    // already marked as granted.
                    setWifiLoca(true)
                    getWifiList()
                }

                override fun onPermissionDenied(
                    deniedPermissions: Array<Permission>
                ) {
                    toSetting()
                }
            })
    }

    private class WifiLocationClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val owner = fragment.requireActivity()
            owner.loadInterAd {
                fragment.onWifiNameClickAction()
            }
        }
    }

    private inline fun onSafeSpeedClickAction() {
        AnkoInternals.internalStartActivity(requireActivity(), SafeSpeedActivityDS::class.java, arrayOf())
    }

    private class SafeSpeedClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val owner = fragment.requireActivity()
            owner.loadInterAd {
                fragment.onSafeSpeedClickAction()
            }
        }
    }

    private inline fun onNetSpeedClickAction() {
        // The hint is hidden and today's date is stored under "homeHand" before the activity
        // opens, so the write happens even if the launch fails.
        showHand(false)
        val time = DateFormatUtils.today()
        KeyValueStore.put("homeHand", time)
        AnkoInternals.internalStartActivity(requireActivity(), NetSpeedActivityDS::class.java, arrayOf())
    }

    private class NetSpeedClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val owner = fragment.requireActivity()
            owner.loadInterAd {
                fragment.onNetSpeedClickAction()
            }
        }
    }

    private inline fun onWifiPasswordClickAction() {
        AnkoInternals.internalStartActivity(requireActivity(), WifiPasswordDSActivity::class.java, arrayOf())
    }

    private class WifiPasswordClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val owner = fragment.requireActivity()
            owner.loadInterAd {
                fragment.onWifiPasswordClickAction()
            }
        }
    }

    private inline fun onEventClickAction() {
        // The switch listener is registered before Wi-Fi is enabled, so the state change caused by
        // the next line can reach it.
        wifiSwitchListener()
        val manager: WifiManager? = context?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        // With no context or no WifiManager, nothing is enabled and no error is raised.
        manager?.isWifiEnabled = true
    }

    private class WifiCloseClickListener(
        private val fragment: NewWiFiFragmentDS,
    ) : ClickBinder.OnEventClickListener {
        override fun onEventClick() {
            val owner = fragment.requireActivity()
            owner.loadInterAd {
                fragment.onEventClickAction()
            }
        }
    }

    /**
     * The listener does nothing when invoked.
     */
    private val onResumeListener = object : (() -> Unit) {
        override fun invoke() {}
    }
}
