/*
 * Tests the wifi tab fragment NewWiFiFragmentDS hosted in a plain AppCompatActivity: the network
 * list, the detail screen, connecting with and without a password, naming the connected network
 * without location, and turning Wi-Fi on. setUp gives each test location permissions, GPS on, five
 * scan results and a completed connection to Office, and resets DSWFListUtils' shared state.
 * openTab attaches the fragment and advances the main looper three seconds so the first scan is
 * shown, and rows reads the list's attached children. NoSavedNetworkList is a WifiManager shadow
 * whose configured-network list is null, installed only by the test that names it.
 */
package com.xy.tool.sunny.wifi

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.aqi.view.DateFormatUtils
import app.aqi.view.AppState
import app.aqi.view.KeyValueStore
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xy.tool.sunny.AppTest
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.connect.DSWFConnectDialog
import com.xy.tool.sunny.ui.connect.NewWiFiFragmentDS
import com.xy.tool.sunny.ui.connect.WFConnectLoadingDialog
import com.xy.tool.sunny.ui.connect.WfDetailActivityDS
import com.xy.tool.sunny.ui.connect.wificore.DSWFListUtils
import com.xy.tool.sunny.ui.connect.wificore.DSWFSwitchPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.ShadowWifiManager
import java.time.Duration

/** The wifi tab (tab 6) as a user meets it: the list of networks, their details, connecting, turning wifi on. */
class WifiTabTest : AppTest() {
    private lateinit var app: Application
    private lateinit var wifiManager: WifiManager

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The scan helper keeps its manager and last list in an object; each test has a new app.
        DSWFListUtils.wifiManager = null
        DSWFListUtils.M_DS_WF_LIST.clear()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The hand hint was already shown today (its animation asset belongs to the cleaning tab).
        KeyValueStore.put("homeHand", DateFormatUtils.today())
        // The five results are Cafe twice on different BSSIDs and bands, one with an empty SSID,
        // Home as the strongest at -40 dBm, and Office as an open network whose capabilities lack
        // WPA.
        shadowOf(wifiManager).setScanResults(
            listOf(
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -70, 2412),
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -40, 2437),
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -50, 5180),
                ShadowScanResult.newInstance("", "00:00:00:00:00:04", "[ESS]", -30, 2462),
                ShadowScanResult.newInstance("Office", "00:00:00:00:00:05", "[ESS]", -60, 2462),
            )
        )
        // The phone is on "Office".
        val connection = ShadowWifiInfo.newInstance()
        shadowOf(connection).setSSID("Office")
        shadowOf(connection).setSupplicantState(SupplicantState.COMPLETED)
        shadowOf(wifiManager).setConnectionInfo(connection)
        // A connected Wi-Fi NetworkInfo is registered with ConnectivityManager, so connectivity
        // checks also see Wi-Fi, alongside the WifiInfo above.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).addNetwork(
            ShadowNetwork.newInstance(100),
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
    }

    private fun openTab(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, NewWiFiFragmentDS()).commitNow()
        // Three seconds of virtual time let the posted scan and list updates run before the test
        // reads the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return activity
    }

    private fun rows(activity: AppCompatActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.rv_wifi_list)
        // Only children currently attached are returned; the three expected rows all fit in the
        // laid-out list.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.tvName).text.toString()

    @Test
    fun listsEachNetworkOnceByNameConnectedFirst() {
        val activity = openTab()

        // Hidden networks are left out and a name seen twice is listed once; the connected network
        // comes first, then by signal (Robolectric reports one signal level for all, so scan order).
        assertEquals(listOf("Office", "Cafe", "Home"), rows(activity).map(::name))
        // The connected row's button offers to disconnect, and the others offer to connect.
        assertEquals(listOf("断开", "连接", "连接"), rows(activity).map { it.findViewById<TextView>(R.id.btnCon).text.toString() })
        assertEquals("已连接", activity.findViewById<TextView>(R.id.tv_wifi_status).text.toString())
        assertEquals("Office", activity.findViewById<TextView>(R.id.tv_wifi_name).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_net_speed).visibility)
        assertEquals("Office", AppState.getInstance().wifiName)

        // Pulling the list down scans again.
        shadowOf(wifiManager).setScanResults(
            listOf(ShadowScanResult.newInstance("Office", "00:00:00:00:00:05", "[ESS]", -60, 2462),
                ShadowScanResult.newInstance("Library", "00:00:00:00:00:06", "[ESS]", -65, 2412))
        )
        // autoRefresh starts the pull-to-refresh listener without a gesture, and five seconds of
        // looper time let the refresh and the new scan finish.
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("Office", "Library"), rows(activity).map(::name))
    }

    @Test
    fun tapOpensDetailsAndConnectsWithAPasswordOfAtLeastEight() {
        val tab = openTab()
        rows(tab).first { name(it) == "Home" }.performClick()
        val detail = Robolectric.buildActivity(WfDetailActivityDS::class.java, shadowOf(tab).nextStartedActivity)
            .setup().get()
        assertEquals("Home", detail.findViewById<TextView>(R.id.tv_wifi_name).text.toString())
        // Strength is the platform's level for -40 dBm on a 100-step scale, shown as a percentage.
        assertEquals("${WifiManager.calculateSignalLevel(-40, 100)}%", detail.findViewById<TextView>(R.id.tv_wifi_strength).text.toString())
        assertEquals("WPA/WPA2", detail.findViewById<TextView>(R.id.tv_wifi_encryption_type).text.toString())

        detail.findViewById<TextView>(R.id.tv_connect_or_disconnect).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DSWFConnectDialog
        assertEquals("Home", dialog.findViewById<TextView>(R.id.tvName).text.toString())
        dialog.findViewById<EditText>(R.id.etPwd).setText("1234567")
        dialog.findViewById<TextView>(R.id.tvSure).performClick()
        // Seven characters are refused with a toast, the dialog stays open and nothing is
        // configured.
        assertEquals("请至少输入8位有效密码", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertTrue(wifiManager.configuredNetworks.isEmpty())

        dialog.findViewById<EditText>(R.id.etPwd).setText("12345678")
        dialog.findViewById<TextView>(R.id.tvSure).performClick()
        assertFalse(dialog.isShowing)
        val saved = wifiManager.configuredNetworks.single()
        // WifiConfiguration holds SSID and key in double quotes, so the saved values are quoted.
        assertEquals("\"Home\"", saved.SSID)
        assertEquals("\"12345678\"", saved.preSharedKey)
        // The first value of lastEnabledNetwork is the network id passed to enableNetwork, so the
        // connect step enabled the network it had just saved.
        assertEquals(saved.networkId, shadowOf(wifiManager).lastEnabledNetwork.first)
        assertEquals("连接中...", detail.findViewById<TextView>(R.id.tv_connect_or_disconnect).text.toString())
    }

    @Test
    @Config(shadows = [NoSavedNetworkList::class])
    fun withoutASavedNetworkListConnectAsksForThePassword() {
        val tab = openTab()
        rows(tab).first { name(it) == "Cafe" }.findViewById<TextView>(R.id.btnCon).performClick()
        // With the configured list null, the tab cannot find Cafe among saved networks and shows
        // the password dialog.
        assertTrue(ShadowDialog.getLatestDialog() is DSWFConnectDialog)

        rows(tab).first { name(it) == "Home" }.performClick()
        val detail = Robolectric.buildActivity(WfDetailActivityDS::class.java, shadowOf(tab).nextStartedActivity)
            .setup().get()
        detail.findViewById<TextView>(R.id.tv_connect_or_disconnect).performClick()
        // The detail screen's connect button also shows the password dialog, here for Home.
        assertEquals("Home", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun withoutLocationTheConnectedNetworkIsNamedByItsExtraInfo() {
        // Android 8+ without location gives the placeholder SSID; the connected network's extra info still names it.
        val connection = ShadowWifiInfo.newInstance()
        shadowOf(connection).setSupplicantState(SupplicantState.COMPLETED)
        shadowOf(wifiManager).setConnectionInfo(connection)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Every network's extra info is set to the quoted name; the tab is expected to strip the
        // quotes and show Office.
        connectivity.allNetworks.forEach { shadowOf(connectivity.getNetworkInfo(it)).setExtraInfo("\"Office\"") }

        val tab = openTab()

        assertEquals("Office", tab.findViewById<TextView>(R.id.tv_wifi_name).text.toString())
        assertEquals("Office", AppState.getInstance().wifiName)
    }

    @Test
    fun connectButtonOfASavedNetworkConnectsWithoutAPassword() {
        val config = WifiConfiguration()
        config.SSID = "\"Home\""
        // addNetwork returns the new id, which the connect button must enable directly.
        val id = wifiManager.addNetwork(config)
        val tab = openTab()

        rows(tab).first { name(it) == "Home" }.findViewById<TextView>(R.id.btnCon).performClick()

        assertEquals(id, shadowOf(wifiManager).lastEnabledNetwork.first)
        // A saved network gets the loading dialog rather than the password dialog.
        assertTrue(ShadowDialog.getLatestDialog() is WFConnectLoadingDialog)
    }

    @Test
    fun withWifiOffTheOpenButtonTurnsItOn() {
        // Wi-Fi is switched off before the tab opens, so its first state shows the open button and
        // the off status.
        wifiManager.isWifiEnabled = false
        val tab = openTab()
        val open = tab.findViewById<TextView>(R.id.tv_wifi_open)
        assertEquals(View.VISIBLE, open.visibility)
        assertEquals("WiFi已关闭", tab.findViewById<TextView>(R.id.tv_wifi_status).text.toString())

        open.performClick()

        // ShadowWifiManager records setWifiEnabled, so the tap is seen at once as the enabled
        // state.
        assertTrue(wifiManager.isWifiEnabled)
    }

    @Test
    fun closingTheTabWhileWifiStaysOffStopsWaitingForIt() {
        wifiManager.isWifiEnabled = false
        val tab = openTab()
        tab.findViewById<TextView>(R.id.tv_wifi_open).performClick()
        // Both open buttons are tapped, yet exactly one receiver is expected afterwards, so the
        // second tap must not register another.
        tab.findViewById<TextView>(R.id.tv_wifi_open2).performClick()
        // Counts the app's registered receivers of the switch presenter's Wi-Fi state type.
        fun waiting() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver is DSWFSwitchPresenter.WiFiStateChangeReceiver }
        assertEquals(1, waiting())

        // Wi-Fi is not turned on (Robolectric announces no change); the tab closes.
        tab.supportFragmentManager.beginTransaction().remove(tab.supportFragmentManager.fragments.single()).commitNow()

        // Removing the fragment must unregister the receiver that was waiting for Wi-Fi to come
        // on.
        assertEquals(0, waiting())
    }
}

/** The platform's answer when Wi-Fi is off or the saved networks can't be read: no list at all. */
@Implements(WifiManager::class)
class NoSavedNetworkList : ShadowWifiManager() {
    @Implementation
    public override fun getConfiguredNetworks(): List<WifiConfiguration>? = null
}
