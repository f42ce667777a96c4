/*
 * Lets the user pick a city by locating the device, searching by name or browsing two fragment
 * pages, then returns to the main screen. initView fills the header with the last located city,
 * registers an observer on the shared QstqLocationUtils observable, builds a two-page ViewPager2
 * with matching tab headers, and wires the locate button, search box and result list. Location
 * runs through requestLocation, and the observer reacts only after that call has set
 * hasRequestedLocation. A successful fix or a picked search result posts a delayed EventBus
 * MessageEvent and restarts MainActivity as a fresh task. The observer is removed in both
 * onBackPressed and onDestroy.
 */
package com.xy.tool.sunny.ui.adress

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.MessageEvent
import app.common.hideSoftInput
import com.xy.tool.sunny.ui.MainActivity
import com.xy.tool.sunny.ui.adress.dialog.LocationDialogBang
import com.xy.tool.sunny.ui.adress.dialog.RequestLocationPermissionDialogBang
import com.xy.tool.sunny.ui.base.BaseVMQstqActivity
import app.aqi.view.AdressManagerUtils
import app.aqi.view.ClickBinder
import app.aqi.view.StatusBarHelper
import app.aqi.view.LocationUtils as QstqLocationUtils
import app.aqi.view.isNetworkConnected
import app.aqi.view.LogUtils
import com.talrevo.base.ybuts.ToastUtils
import com.xy.tool.sunny.vm.WeatherViewModel
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Observable
import java.util.Observer

class CitySelectQstqActivity:BaseVMQstqActivity<WeatherViewModel>() {

    /**
     * KEY_TYPE carries the caller kind: TYPE_FROM_SPLASH starts location automatically when
     * permission is already held and returns to MainActivity on back, while TYPE_FROM_HOME returns
     * to CityManagerQstqActivity.
     */
    companion object {
        const val KEY_TYPE = "keyType"
        const val TYPE_FROM_SPLASH = 0
        const val TYPE_FROM_HOME = 1

        /**
         * Starts the screen with the type stored under KEY_TYPE, which initView reads into
         * fromType.
         */
        fun show(context: Context, type: Int) {
            val intent = Intent(context, CitySelectQstqActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }
    }
    private lateinit var viewpagerAdapter: BangBaseFragmentAdapter
    /**
     * Set to true when the permission rationale dialog is shown; only initView reads it.
     */
    private var isShowPermissionDialog: Boolean = false
    /**
     * Gates the observer, so updates from the shared location singleton are ignored until this
     * screen has called requestLocation itself.
     */
    private var hasRequestedLocation: Boolean = false
    /**
     * Created on first use and then reused; the setState calls on it do nothing while it is still
     * null.
     */
    private var locationDialog: LocationDialogBang? = null
    /**
     * Stays TYPE_FROM_HOME when the intent carries no KEY_TYPE extra.
     */
    private var fromType = TYPE_FROM_HOME
    /**
     * Together with clickTime, debounces taps on search results.
     */
    private var isClick:Boolean = false
    /**
     * Main-looper handler for the delayed EventBus posts; onDestroy clears it, cancelling any post
     * still pending.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Each view is looked up on first access, so none of them may be read before the layout from
     * setLayoutId is inflated.
     */
    private val toolbar by lazy { findViewById<View>(R.id.toolbar) }
    private val tvLocationFailed by lazy { findViewById<TextView>(R.id.tvLocationFailed) }
    private val vpSelectAddress by lazy { findViewById<ViewPager2>(R.id.vpSelectAddress) }
    private val tvHotCity by lazy { findViewById<TextView>(R.id.tvHotCity) }
    private val tvLevelQuery by lazy { findViewById<TextView>(R.id.tvLevelQuery) }
    private val viewHotCity by lazy { findViewById<View>(R.id.viewHotCity) }
    private val viewLevelQuery by lazy { findViewById<View>(R.id.viewLevelQuery) }
    private val tvCancel by lazy { findViewById<TextView>(R.id.tvCancel) }
    private val tvStartLocation by lazy { findViewById<TextView>(R.id.tvStartLocation) }
    private val rvSearchAddress by lazy { findViewById<RecyclerView>(R.id.rvSearchAddress) }
    private val etAddress by lazy { findViewById<EditText>(R.id.etAddress) }
    /**
     * Built once; setSearchText and setNewAddressList update it on every search.
     */
    private val searchAddressAdapter by lazy {
        BangSearchCityAdapter(R.layout.item_search_address)
    }

    override fun initVM(): WeatherViewModel = getViewModel()

    override fun initData() = Unit

    override fun startObserve() = Unit

    override fun setLayoutId(): Int = R.layout.activity_query_city_address_select_bang

    /**
     * Starts at 0, so the first tap on a result always passes the 2000 ms check.
     */
    private var clickTime:Long = 0
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this,toolbar)
        fromType = intent.getIntExtra(KEY_TYPE, TYPE_FROM_HOME)
        // Among saved cities, the one flagged isLocation fills the header, preferring district
        // over city; with none, the layout text stays.
        val locatedAddress = AdressManagerUtils.loadSavedCities().find { it.isLocation }
        if (locatedAddress != null) {
            if (!locatedAddress.district.isNullOrEmpty()) {
                tvLocationFailed.text = locatedAddress.district
            } else {
                tvLocationFailed.text = locatedAddress.city
            }
        }
        // Registered before any location request starts, so the first update is not missed.
        QstqLocationUtils.getInstance().registerObserver(observer)
        val fragmentList: ArrayList<Fragment> = arrayListOf()
        // Without permission nothing starts here, and location waits for a tap on tvStartLocation;
        // with permission, only splash callers locate automatically.
        if (!checkPermission()) {
            if (!isShowPermissionDialog) {
            }
        } else {
            if (fromType == TYPE_FROM_SPLASH) {
                requestLocation()
            }
        }

        // Page 0 is hot cities and page 1 is the level query; these indexes must match the tab
        // clicks and switchTab.
        fragmentList += HotCityQstqFragment().apply {
            setFromType(fromType)
        }
        fragmentList += CityLevelQueryQstqFragment().apply {
            fromType = this@CitySelectQstqActivity.fromType
        }
        viewpagerAdapter = BangBaseFragmentAdapter(this, supportFragmentManager, fragmentList)
        vpSelectAddress.adapter = viewpagerAdapter
        // Swipes also restyle the tab headers, not only the tab clicks.
        vpSelectAddress.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                switchTab(position)
            }
        })
        ClickBinder.bindClick(tvHotCity, object : ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                vpSelectAddress.currentItem = 0
            }
        })
        ClickBinder.bindClick(tvLevelQuery,object : ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                vpSelectAddress.currentItem = 1
            }
        })
        ClickBinder.bindClick(tvCancel,object : ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                onBackPressed()
            }
        })
        // With permission it locates at once; otherwise it shows the rationale dialog, whose
        // confirm button requests the permissions.
        ClickBinder.bindClick(tvStartLocation,object : ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                if (checkPermission()) {
                    requestLocation()
                } else {
                    showLocationPermissionDialog()
                }
            }
        })
        rvSearchAddress.layoutManager = LinearLayoutManager(this)
        rvSearchAddress.adapter = searchAddressAdapter
        // Shown in place of the list when a search returns no cities.
        searchAddressAdapter.setEmptyView(R.layout.empty_search)
        searchAddressAdapter.setOnItemClickListener(object : OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                    //阻断快速点击
                    if (isClick) {
                        return
                    }
                    isClick = true
                    // Rejects taps less than 2000 ms after the last accepted one: taps at 10 000
                    // ms and 11 500 ms give 1500 < 2000, so the second is dropped and clickTime
                    // stays at 10 000.
                    if (System.currentTimeMillis() - clickTime < 2000) {
                        isClick = false
                        return
                    }
                    clickTime = System.currentTimeMillis()
                    isClick = false

                    val adressManagerBean = adapter.data[position] as AdressManagerBean
                    val savedCities = AdressManagerUtils.loadSavedCities()
                    // Exactly 10 saved cities blocks adding another and shows a toast.
                    if (savedCities.size == 10) {
                        ToastUtils.showShort("最多只能添加10个城市")
                        return
                    }
                    var cityExist = false
                    // Duplicates are matched by code; TextUtils.equals also counts two null codes
                    // as equal.
                    savedCities.forEach {
                        if (TextUtils.equals(adressManagerBean.code, it.code)) {
                            cityExist = true
                        }
                    }
                    if (cityExist) {
                        ToastUtils.showShort("当前城市已存在")
                        return
                    }
                    // The city is saved before the event is posted, and the event carries its
                    // cityId.
                    AdressManagerUtils.addSavedCity(adressManagerBean)
                    mHandler.postDelayed({
                        EventBus.getDefault().post(MessageEvent(adressManagerBean.cityId, "city_select"))
                    }, 100)
                    val intent = Intent(this@CitySelectQstqActivity, MainActivity::class.java)
                    // CLEAR_TASK with NEW_TASK makes MainActivity the only activity in a new task;
                    // finish also closes this screen.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                }

        })
        etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text hides the results, and the list keeps its old contents.
                if (TextUtils.isEmpty(s.toString())) {
                    rvSearchAddress.visibility = View.GONE
                } else {
                    // An exact match with one of these generic words shows a toast and leaves the
                    // list unchanged; any other text runs a name search.
                    if (s.toString() == "中国" || s.toString() == "省"
                        || s.toString() == "市" || s.toString() == "区"
                        || s.toString() == "县") {
                        ToastUtils.showShort("请输入具体城市名称")
                    } else {
                        searchAddressAdapter.setSearchText(s.toString())
                        rvSearchAddress.visibility = View.VISIBLE
                        val searchAddress = AdressManagerUtils.searchCitiesByName(s.toString())
                        setNewAddressList(searchAddress)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    private fun checkPermission(): Boolean {
        // True only when all three location permissions are granted.
        return hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
    }

    private fun isPermissionDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED
    }

    /**
     * Returns false at the first denied permission and true for an empty argument list.
     */
    fun hasPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (isPermissionDenied(permission)) {
                return false
            }
        }
        return true
    }

    private val observer = object : Observer {
        override fun update(o: Observable?, arg: Any?) {
            if (!hasRequestedLocation) return
            val cityBean = (o as QstqLocationUtils).cityBean
            // State 1 is the success branch; any other state goes to updateLocationFailed.
            if (cityBean.state==1) {
                //定位成功
                val locatedAddress = AdressManagerUtils.getLocationCity()
                if (TextUtils.isEmpty(cityBean.district)) {
                    tvLocationFailed.text = cityBean.city
                } else {
                    tvLocationFailed.text = cityBean.district
                }
                // A save result of 0 is treated as failure, 1 shows success and navigates away,
                // and 2 only updates the dialog; other values change nothing.
                when (AdressManagerUtils.saveLocationCity(cityBean)) {
                    0 -> {
                        //定位失败
                        updateLocationFailed()
                    }
                    1 -> {
                        // Prefers district and falls back to city, then to an empty string.
                        tvLocationFailed.text = (cityBean.district ?: cityBean.city) ?: ""
                        // The located address is read before saveLocationCity runs, so the flag
                        // reflects whether a located city existed before this fix.
                        showLocationSuccessDialog(cityBean.district ?: cityBean.city ?: "", locatedAddress != null)
                    }
                    2 -> {
                        locationDialog?.setState(2)
                    }
                }
            } else {
                //定位失败
                updateLocationFailed()
            }
        }

    }

     /**
      * Chooses the message by checking the network first and GPS second; the GPS-off branch also
      * opens a prompt to the system location settings.
      */
     fun updateLocationFailed() {
         LogUtils.log("test 0000")
         if (isNetworkConnected()) {
             if (isGps()) {
              tvLocationFailed.text = "定位失败"
             } else {
                 tvLocationFailed.text = "GPS未打开"
                 ToastUtils.showShort("请打开系统定位开关")
                 toSystemGPS()
             }
         } else {
             tvLocationFailed.text = "无网络连接"
             ToastUtils.showShort("请连接网络")
         }
         // Every failure path ends by setting the progress dialog to state 3, if it exists.
         locationDialog?.setState(3)
     }
     private fun onPermissionFail() {
         ToastUtils.showShort("您已取消自动定位，请手动选择城市")
     }

    private fun onPermissionSuccess() {
        requestLocation()
    }

    /**
     * The dialog is shown and the flag is set before startLocation, so an update delivered during
     * that call is not dropped by the observer.
     */
    private fun requestLocation() {
        showLocationDialog()
        hasRequestedLocation = true
        QstqLocationUtils.getInstance().startLocation()
    }

    private fun showLocationPermissionDialog() {
        // Recorded before the dialog is shown; only initView checks it.
        isShowPermissionDialog = true
        RequestLocationPermissionDialogBang().apply {
            setOnLocationDialogClickListener(object :
                RequestLocationPermissionDialogBang.OnLocationDialogClickListener {
                override fun onLocationDialogConfirm() {
                    requestPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                    )
                }
                override fun onLocationDialogCancel() {
                    ToastUtils.showShort("您已取消自动定位，请手动选择城市")
                }
            })
            show(supportFragmentManager, "")
        }
    }
    @SuppressLint("CheckResult")
    fun requestPermission(vararg permissions: String) {
        val rxPermissions = RxPermissions(this)
        // requestEachCombined emits one combined result: granted only if all three are granted, a
        // rationale-eligible denial shows a toast, and a permanent denial opens the app settings.
        rxPermissions.requestEachCombined(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        ).subscribe {
            if (it.granted) {
                onPermissionSuccess()
            } else {
                if (it.shouldShowRequestPermissionRationale) {
                    onPermissionFail()
                } else {
                    toSetting()
                }
            }
        }
    }

    private fun isGps(): Boolean {
        // Checks only the GPS provider, so network-based location being enabled still counts as
        // GPS off.
        return (getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(
                    LocationManager.GPS_PROVIDER
                )
    }

     /**
      * The same dialog instance is shown again on each request.
      */
     fun showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = LocationDialogBang()
        }
        locationDialog?.show(supportFragmentManager, "")
    }

    private fun switchTab(selectIndex: Int) {
        // Index 0 highlights hot cities and index 1 highlights level query; the selected header
        // gets full alpha, 17sp text and a visible indicator, the other gets 0.5 alpha and 16sp.
        tvHotCity.setTextColor(if (selectIndex == 0) Color.parseColor("#57D7E8") else Color.BLACK)
        tvHotCity.alpha = if (selectIndex == 0) 1.0F else 0.5F
        tvHotCity.textSize = if (selectIndex == 0) 17.0F else 16.0F
        viewHotCity.visibility = if (selectIndex == 0) View.VISIBLE else View.GONE
        tvLevelQuery.setTextColor(if (selectIndex == 1) Color.parseColor("#57D7E8") else Color.BLACK)
        tvLevelQuery.alpha = if (selectIndex == 1) 1.0F else 0.5F
        tvLevelQuery.textSize = if (selectIndex == 1) 17.0F else 16.0F
        viewLevelQuery.visibility = if (selectIndex == 1) View.VISIBLE else View.GONE
    }
    /**
     * Opens the application details settings page for this package, where a permanently denied
     * permission can be granted.
     */
    private fun toSetting() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS";
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }
    /**
     * Reuses the permission dialog class to prompt for the system location switch; request code
     * 999 is matched in onActivityResult.
     */
    private fun toSystemGPS() {
        RequestLocationPermissionDialogBang().apply {
            setOnLocationDialogClickListener(object :
                RequestLocationPermissionDialogBang.OnLocationDialogClickListener {
                override fun onLocationDialogConfirm() {
                    //系统设置页-》手机设置
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, 999)
                }

                override fun onLocationDialogCancel() {
                    ToastUtils.showShort("请手动选择城市")
                }
            })
            show(supportFragmentManager, "")
        }
    }

     fun setNewAddressList(address: List<AdressManagerBean>) {
        // Replaces the adapter contents with a mutable copy of the search results.
        searchAddressAdapter.setNewInstance(address.toMutableList())
    }
    override fun onBackPressed() {
        // The observer is removed here, and again in onDestroy for every other way out.
        QstqLocationUtils.getInstance().deleteObserver(observer)
        // Splash callers get MainActivity with CLEAR_TOP and the splash extras; all other callers
        // go to the city manager screen.
        if (fromType == TYPE_FROM_SPLASH) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("tag", "splash")
            intent.putExtra("fromTag",1)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        } else {
            startActivity(Intent(this,CityManagerQstqActivity::class.java))
            finish()
        }
    }

    override fun finish() {
        (currentFocus ?: View(this)).hideSoftInput()
        super.finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Drops pending EventBus posts along with the observer.
        mHandler.removeCallbacksAndMessages(null)
        QstqLocationUtils.getInstance().deleteObserver(observer)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Retries location only when the request is the GPS settings one (999) and GPS is now
        // enabled; resultCode is not checked.
        if (requestCode == 999 && isGps()) {
            requestLocation()
        }
    }


    /**
     * This posts MessageEvent with id 1 after 100 ms, then restarts MainActivity as the only task.
     * The hadLocatedCity argument is not read here.
     */
    fun showLocationSuccessDialog(address: String, hadLocatedCity: Boolean) {
        // Shows the located address in the dialog before leaving the screen.
        locationDialog?.setState(2, address)
        mHandler.postDelayed({
            EventBus.getDefault().post(MessageEvent(1, "city_select"))
        }, 100)
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)

        finish()

    }


}
