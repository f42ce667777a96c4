/*
 * Shows a multi-day weather forecast for the saved location city and lets the user locate again
 * from the title. initView reads the saved city and calls refreshUI, which picks a layout state
 * and, with a network and a city, asks WeatherViewModel for data through getData. The result
 * arrives in startObserve, which fills the current-conditions views and hands the forecast list to
 * the day list, cooling chart, rain chart and sun/moon loaders. Tapping the title runs network,
 * GPS and permission checks, sometimes through system settings and onActivityResult, before
 * requestLocation registers the observer that saves the new city and calls refreshUI again. The
 * loading dialog is shared state: requestLocation creates it, and the observer, the LiveData
 * callback and onPause dismiss it.
 */
package com.xy.tool.sunny.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrevo.base.YSky
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.adapter.QstqWeather15DayAdapter
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.MessageEvent
import com.xy.tool.sunny.bean.weather.MojiConditionBean
import com.xy.tool.sunny.bean.weather.MojiForecastBean
import com.xy.tool.sunny.bean.weather.MojiLiveIndexBean
import com.xy.tool.sunny.bean.weather.Weather
import com.xy.tool.sunny.ui.adress.dialog.LocationPermissionSettingsDialogBang
import com.xy.tool.sunny.ui.adress.dialog.RequestLocationPermissionDialogBang
import com.xy.tool.sunny.ui.base.BaseVMQstqActivity
import com.xy.tool.sunny.view.LineChartRainView
import com.xy.tool.sunny.view.LineChartView
import com.xy.tool.sunny.view.TodayMoonSunView
import com.xy.tool.sunny.vm.WeatherViewModel
import java.util.Date
import java.util.Observable
import java.util.Observer
import org.greenrobot.eventbus.EventBus
import app.ui.dialog.LoadingDialog
import app.aqi.view.ClickBinder
import app.aqi.view.StatusBarHelper
import app.aqi.view.AdressManagerUtils as CityManager
import app.aqi.view.DateFormatUtils
import app.aqi.view.LocationUtils
import app.aqi.view.LogUtils
import app.aqi.view.KeyValueStore
import com.talrevo.base.ybuts.ToastUtils
import app.aqi.weather.weather.util.WeatherConverter
import app.aqi.view.isNetworkConnected
import app.aqi.view.aqiIcon
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Built on BaseVMQstqActivity: setLayoutId, initVM, initView and startObserve supply the layout,
 * the view model, the view setup and the result handling, while initData has an empty body.
 */
class Day15QstqActivity : BaseVMQstqActivity<WeatherViewModel>() {

    override fun setLayoutId() = R.layout.activity_day15_qstq

    override fun initData() {
    }

    /**
     * requestLocation creates a new one on each call. It is null until the first location request,
     * so every use goes through a null check.
     */
    private var qstqLoadingDialog: LoadingDialog? = null

    /**
     * 城市监测观察者
     */
    private val observer: Observer = object : Observer {
        // Handles one location result. A state other than 1 counts as failure: the dialog is
        // dismissed and a toast shown. State 1 saves the city and refreshes the screen. In both
        // cases the observer then unregisters itself, so it reacts to one result per registration.
        override fun update(
            o: Observable?,
            arg: Any?
        ) {
            // Assumes the observable is LocationUtils and reads the located city from its
            // cityBean.
            val city = (o as LocationUtils).cityBean
            if (city.state != 1) {
                qstqLoadingDialog?.apply {
                    if (isShowing) dismiss()
                }
                ToastUtils.showShort("定位失败，请稍后再试！")
            } else {
                LogUtils.log("=============")
                CityManager.saveLocationCity(city)
                // The city_location event is posted on the main looper 100 ms later, so refreshUI
                // below runs before it is delivered.
                Handler(Looper.getMainLooper()).postDelayed(
                    { EventBus.getDefault().post(MessageEvent(-1, "city_location")) }, 100
                )
                // Reads the city back from CityManager instead of using the observed bean, so the
                // screen shows what was stored.
                this@Day15QstqActivity.city = CityManager.getLocationCity()
                // On success the loading dialog stays up. It is dismissed later by the LiveData
                // callback in startObserve or by onPause.
                refreshUI()
            }
            LocationUtils.getInstance().deleteObserver(this)
        }
    }

    override fun initView(bundle: Bundle?) {
        // Setting isFirstDay15 to true here lets onResume load the native LuckSource into fl_a1
        // once after this screen is created.
        KeyValueStore.putBoolean("isFirstDay15", true)
        KeyValueStore.putBoolean("isFirst", true)
        KeyValueStore.putBoolean("isFirst1", true)
        city = CityManager.getLocationCity()
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_title))
        refreshUI()
        // refreshUI enables the title only when no city is stored, so this location flow starts
        // from the "位置获取失败" state.
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_title), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // canLocate needs network, GPS and permission together. Otherwise, with a network,
                // GPS being on means the permission is what is missing, so the app-settings dialog
                // is shown; with GPS off, the GPS dialog is shown.
                if (canLocate()) {
                    //表明当前已拥有定位权限且定位服务打开
                    requestLocation()
                } else {

                    if (isNetworkConnected()) {

                        //弹窗是否打开定位
                        if (isGps()) {
                            // toSettingDialog leads to the app details settings with request code
                            // 1000. The result returns through onActivityResult.
                            toSettingDialog()
                        } else {
                            // The GPS dialog leads to the system location settings with request
                            // code 999. The result also returns through onActivityResult.
                            toSystemGPS()
                        }
                    } else {
                        ToastUtils.showShort("请连接网络")
                    }
                }
            }
        })

        // Try-again reruns refreshUI. That method checks the network and the city again and
        // fetches the weather when both are present.
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_try_again), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                refreshUI()
            }
        })

        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_back), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                finish()
            }
        })
    }

    /**
     * Sends the stored city's province, city and district (as area) as form parameters, and a null
     * field is sent as an empty string. city must be non-null; refreshUI calls this only after
     * checking that. The answer comes back through mViewModel.resultLiveData, which startObserve
     * observes.
     */
    private fun getData() {
        val head: MutableMap<String, Any> = LinkedHashMap()
        head["Content-Type"] = "application/x-www-form-urlencoded"
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["province"] = city!!.province ?: ""
        param["city"] = city!!.city ?: ""
        param["area"] = city!!.district ?: ""
        mViewModel.getWeatherInfo(head, param)
    }

    /**
     * The current location city. initView, refreshUI and the location observer set it; getData and
     * refreshUI read it.
     */
    private var city: AdressManagerBean? = null

    override fun initVM(): WeatherViewModel? {
        // 获取 WeatherViewModel 实例
        return getViewModel<WeatherViewModel>()
    }

    /**
     * Backing list for the day-list adapter. load15DayWeather refills it in place, so the adapter
     * keeps the same list object.
     */
    var forecast: MutableList<MojiForecastBean> = ArrayList()

    /**
     * Every result, good or bad, first dismisses the loading dialog. Null and non-Weather values
     * are ignored, an Exception value shows a toast, and the provider "hf" leaves the views
     * unchanged. Any exception thrown while filling the views, such as a null hit by a !! call or
     * a number string that is not numeric, is caught and shows the same service toast. Views
     * already set before the failure keep their new values.
     */
    override fun startObserve() {
        mViewModel.resultLiveData.observe(
            this,
            androidx.lifecycle.Observer { o: Any? ->
                try {
                    qstqLoadingDialog?.dismiss()
                    if (o == null) {
                        return@Observer
                    }
                    if (o is Exception) {
                        ToastUtils.showShort("服务异常，请稍后重试")
                        return@Observer
                    }
                    val weather = o as? Weather ?: return@Observer
                    when (weather.weatherProvider) {
                        "hf" -> {}
                        "moji" -> {
                            if (weather.mojiData == null) return@Observer
                            // The condition must be present. A missing one throws here and ends in
                            // the catch block.
                            val condition: MojiConditionBean = weather.mojiData!!.condition!!
                            findViewById<ImageView>(R.id.iv_weather_icon).setImageResource(
                                WeatherConverter.getIconResB(condition.icon!!.toInt()))
                            findViewById<TextView>(R.id.tv_condition).setText(condition.condition + " | " + condition.tips)
                            findViewById<TextView>(R.id.tv_temp).setText(condition.temp + "°")
                            // The aqi value must be a numeric string because it is parsed with
                            // toInt for getAqiLevel. A null or non-numeric value ends in the catch
                            // block.
                            val aqiValue: String = weather.mojiData!!.aqi?.value!!
                            val aqiLevel: Int = aqiIcon(aqiValue)
                            getCityWeatherAir(
                                aqiValue,
                                aqiLevel,
                                WeatherConverter.getAqiLevel(aqiValue.toInt(), 1)
                            )
                            // 风力
                            findViewById<TextView>(R.id.tv_wind_level).setText("${condition.windLevel}级")
                            // 风向
                            findViewById<TextView>(R.id.tv_wind_dir).setText(condition.windDir.toString())
                            // 湿度
                            findViewById<TextView>(R.id.tv_humidity).setText("${condition.humidity}%")
                            // 日出日落时间
                            findViewById<TextView>(R.id.tv_sunrise_time).setText(
                                DateFormatUtils.formatDate(
                                    DateFormatUtils.parseDate(condition.sunRise, "yyyy-MM-dd HH:mm:ss"),
                                    "HH:mm"
                                )
                            )
                            // Sunrise and sunset are parsed with the full date-time pattern and
                            // shown as hours and minutes. For example, a value ending in 06:12:00
                            // shows as 06:12.
                            findViewById<TextView>(R.id.tv_sunset_time).setText(
                                DateFormatUtils.formatDate(
                                    DateFormatUtils.parseDate(condition.sunSet, "yyyy-MM-dd HH:mm:ss"),
                                    "HH:mm"
                                )
                            )
                            // 气压
                            findViewById<TextView>(R.id.tv_pressure).setText("${condition.pressure}hPa")
                            // 紫外线
                            var uviContent: String? = ""
                            // The UV text comes from the live indexes. Every entry list is
                            // scanned, and each bean with code 21 overwrites uviContent with its
                            // status, so the last match wins.
                            val liveIndexMap: Map<String, List<MojiLiveIndexBean>>? = weather.mojiData?.liveIndex
                            if (liveIndexMap != null && !liveIndexMap.isEmpty()) {
                                val entryIt: Iterator<Map.Entry<String, List<MojiLiveIndexBean>>> =
                                    liveIndexMap.entries.iterator()
                                while (entryIt.hasNext()) {
                                    val liveIndexBeans: List<MojiLiveIndexBean> = entryIt.next().value
                                    if (!liveIndexBeans.isEmpty()) {
                                        val it: Iterator<MojiLiveIndexBean> = liveIndexBeans.iterator()
                                        while (it.hasNext()) {
                                            val indexBean: MojiLiveIndexBean = it.next()
                                            if (indexBean.code == 21) {
                                                // A code-21 bean must have a non-null status;
                                                // otherwise the catch block runs.
                                                uviContent = indexBean.status!!
                                            }
                                        }
                                    }
                                }
                            }
                            // If there is no code-21 bean, or its status is empty, the condition's
                            // uvi level is shown instead. For example, uvi 3 gives "3级".
                            if (uviContent.isNullOrEmpty()) {
                                uviContent = "${condition.uvi}级"
                            }
                            findViewById<TextView>(R.id.tv_uvi).text = uviContent
                            // All four loaders receive the same forecast list. load15DayWeather
                            // and both chart loaders sort their own copies, while load15DayTemp's
                            // cooling scan walks the list in the order received.
                            load15DayWeather(weather.mojiData?.forecast!!)
                            load15DayTemp(weather.mojiData!!.forecast!!)
                            load15DayRain(weather.mojiData!!.forecast!!)
                            // Uses the entry at index 1 of the list as received, so the forecast
                            // needs at least two entries. With fewer, the index error ends in the
                            // catch block.
                            loadMoonSun(weather.mojiData!!.forecast!![1])
                        }
                    }
                } catch (e: Exception) {
                    qstqLoadingDialog?.dismiss()
                    ToastUtils.showShort("服务异常，请稍后重试")
                }
            })
    }

    private fun getCityWeatherAir(aqi: String?, aqiLevel: Int, level: String) {

    }

    /**
     * Replaces any dialog that is showing with a new one. The observer is registered before
     * startLocation so that it is already attached when a result comes back.
     */
    private fun requestLocation() {
        if (qstqLoadingDialog != null) {
            if (qstqLoadingDialog!!.isShowing) {
                qstqLoadingDialog!!.dismiss()
            }
        }
        qstqLoadingDialog = LoadingDialog(this)
        qstqLoadingDialog?.show()
        LocationUtils.getInstance().registerObserver(observer)
        LocationUtils.getInstance().startLocation()
    }

    /**
     * Returns true only when every listed permission is granted; the first denied one returns
     * false at once. An empty argument list yields true.
     */
    fun hasPermissions(vararg permissions: String): Boolean {
        for (per in permissions) {
            if (isPermissionDenied(per)) {
                return false
            }
        }
        return true
    }

    /**
     * checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED, so this is true
     * exactly when the permission is not granted.
     */
    private fun isPermissionDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED
    }

    /**
     * Reads the city again on each call and picks one of four layouts. With a network and a city
     * it shows the content and fetches the weather. With a city but no network it shows the
     * network-failure panel and a toast. Without a city, whether or not there is a network, it
     * shows the location-failure panel and enables the title so the user can start location.
     */
    private fun refreshUI() {
        city = CityManager.getLocationCity()
        if (isNetworkConnected()) {
            if (city != null) {
                findViewById<TextView>(R.id.tv_title).apply {
                    setEnabled(false)
                    // The title falls back from district to city to province. For example, an
                    // empty district with city "X" shows "X"; if all three are null or empty the
                    // title is blank.
                    text = if (!city!!.district.isNullOrEmpty()) city!!.district ?: "" else if (!city!!.city.isNullOrEmpty()) city!!.city ?: "" else city!!.province ?: ""
                }

                findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.GONE //定位
                findViewById<RelativeLayout>(R.id.rl_fail).visibility = View.GONE // 是否定位失败
                findViewById<ScrollView>(R.id.sl_suc).visibility = View.VISIBLE //滚动布局
                findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.GONE
                // getData is called only here, so the weather is fetched only when there is a
                // network and a stored city.
                getData()
            } else {
                findViewById<TextView>(R.id.tv_title).apply {
                    setEnabled(true)
                    text = "位置获取失败"
                }

                findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.VISIBLE //定位
                findViewById<RelativeLayout>(R.id.rl_fail).visibility = View.VISIBLE // 是否定位失败
                findViewById<ScrollView>(R.id.sl_suc).visibility = View.GONE //滚动布局
                findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.GONE
            }
        } else {
            if (city != null) {
                // Same district, city, province fallback as the network branch above.
                findViewById<TextView>(R.id.tv_title).apply {
                    setEnabled(false)
                    text =
                        if (!city!!.district.isNullOrEmpty()) city!!.district ?: "" else if (!city!!.city.isNullOrEmpty()) city!!.city
                            ?: "" else city!!.province ?: ""
                }

                findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.GONE //定位
                findViewById<RelativeLayout>(R.id.rl_fail).visibility = View.GONE // 是否定位失败
                findViewById<ScrollView>(R.id.sl_suc).visibility = View.GONE //滚动布局
                findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.VISIBLE
                ToastUtils.showShort("网络不可用")
            } else {
                findViewById<TextView>(R.id.tv_title).apply {
                    setEnabled(true)
                    text = "位置获取失败"
                }

                findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.VISIBLE //定位
                findViewById<RelativeLayout>(R.id.rl_fail).visibility = View.VISIBLE // 是否定位失败
                findViewById<ScrollView>(R.id.sl_suc).visibility = View.GONE //滚动布局
                findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.GONE
            }
        }
    }

    /**
     * All three permissions must be granted for canLocate and onActivityResult to start location.
     */
    private fun checkPermission(): Boolean {
        return hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"
        )
    }

    /**
     * 跳转到APP的权限管理界面
     */
    private fun toSetting() {
        // Opens this app's details screen in system settings. onActivityResult matches request
        // code 1000 and starts location if the permissions are now granted.
        val intent: Intent = Intent()
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(Uri.fromParts("package", getPackageName(), null))
        startActivityForResult(
            intent,
            1000
        )
    }

    /**
     * 弹窗是否跳去权限管理
     */
    private fun toSettingDialog() {
        // Confirm opens the app settings through toSetting, and cancel does nothing. The dialog is
        // shown with an empty tag.
        val mDialog =
            LocationPermissionSettingsDialogBang()
        mDialog.setOnLocationDialogClickListener(object :
            LocationPermissionSettingsDialogBang.OnLocationDialogClickListener {
            override fun onLocationDialogConfirm() {
                toSetting()
            }

            override fun onLocationDialogCancel() {
            }
        })
        mDialog.show(getSupportFragmentManager(), "")
    }

    /**
     * 判断手机GPS是否打开
     */
    private fun isGps(): Boolean {
        // Only the GPS provider is checked, so network-based location being on does not count.
        val manager =
            this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        return if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            true
        } else false
    }

    private fun toSystemGPS() {
        val mDialog =
            RequestLocationPermissionDialogBang()
        mDialog.setOnLocationDialogClickListener(object :
            RequestLocationPermissionDialogBang.OnLocationDialogClickListener {
            override fun onLocationDialogConfirm() {
                // Opens the system location source settings. Request code 999 brings control back
                // to onActivityResult.
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivityForResult(
                    intent,
                    999
                )
            }

            override fun onLocationDialogCancel() {
            }
        })
        mDialog.show(getSupportFragmentManager(), "")
    }

    private fun canLocate(): Boolean {
        // The checks run in order and stop at the first false, so GPS and permissions are checked
        // only when there is a network.
        return isNetworkConnected() && isGps() && checkPermission()
    }

    /**
     * Keeps a copy in the field so the list the adapter holds stays separate from the one passed
     * in. The first entry starts out selected.
     */
    private fun load15DayWeather(forecast: List<MojiForecastBean>) {
        // Clearing and refilling keeps the same field list object that is handed to the adapter
        // below.
        this.forecast.clear()
        this.forecast.addAll(forecast)
        // Sorting relies on MojiForecastBean's natural ordering.
        this.forecast.sort()
        // The list must be non-empty. An empty forecast throws here, and the caller's catch turns
        // that into a toast.
        this.forecast[0].setSelected(true)
        // A new adapter is created and attached on every weather result.
        val adapter15DayWeatherRv: BaseQuickAdapter<MojiForecastBean, BaseViewHolder> = QstqWeather15DayAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter15DayWeatherRv
        adapter15DayWeatherRv.setNewInstance(this.forecast)
        // Single selection: every item is cleared, the tapped one is selected, and
        // notifyDataSetChanged redraws all rows.
        adapter15DayWeatherRv.setOnItemClickListener { adapter, view, position ->
            for (data in adapter.data) {
                (data as MojiForecastBean).setSelected(false)
            }
            val data = adapter.data[position]
            (data as MojiForecastBean).setSelected(true)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 日出日落
     */
    private fun loadMoonSun(forecast: MojiForecastBean) {
        // Passes one day's bean to the view, which takes its sunrise and moon data from it.
        findViewById<TodayMoonSunView>(R.id.todayMoonSunView).setMoonSun(forecast)
    }

    /**
     *
     * @Title: load15DayTemp
     * @Description: 降温
     * @return void
     */
    private fun load15DayTemp(forecast: List<MojiForecastBean>) {
        // This sorted copy is used only for the chart at the end of the method.
        val list = ArrayList<MojiForecastBean>()
        list.addAll(forecast)
        list.sort()
        //未来半个月最低气温
        var lowestMin = 0
        // 最低温日期
        var minTempTime = ""
        // 日期
        var time: Date
        // 最低温
        var min: Int
        var coolingSumDay = 0
        var lastBean: MojiForecastBean? = null
        val data = ArrayList<MojiForecastBean>()
        // The first day only seeds the lowest temperature and its date. Each later day counts as a
        // cooling day when its day temperature is at least 3 below the previous day's. For
        // example, 20 then 16 counts, but 20 then 18 does not. Cooling days are also collected in
        // data for the detail screen.
        for (bean in forecast) {
            if (lastBean == null) {
                lowestMin = Math.min(bean.tempDay!!.toInt(), bean.tempNight!!.toInt())
                time = DateFormatUtils.parseDate(bean.predictDate, "yyyy-MM-dd")
                minTempTime = DateFormatUtils.formatDate(time, "MM月dd日")
            } else {
                if (lastBean!!.tempDay!!.toInt() - bean.tempDay!!.toInt() >= 3) {
                    data.add(bean)
                    coolingSumDay++
                }
                min = Math.min(bean.tempDay!!.toInt(), bean.tempNight!!.toInt())
                // A lower daily minimum replaces the record. For example, minimums of 12 then 10
                // move the date to the second day, while an equal minimum keeps the earlier date.
                // Temperatures are parsed with toInt, so non-numeric values throw.
                if (lowestMin - min > 0) {
                    lowestMin = Math.min(bean.tempDay!!.toInt(), bean.tempNight!!.toInt())
                    time = DateFormatUtils.parseDate(bean.predictDate, "yyyy-MM-dd")
                    minTempTime = DateFormatUtils.formatDate(time, "MM月dd日")
                }
            }
            lastBean = bean
        }

        findViewById<TextView>(R.id.tv_sumday).text = "${coolingSumDay}天降温"
        findViewById<TextView>(R.id.tv_sumday_2).text = "$coolingSumDay"
        findViewById<TextView>(R.id.tv_min_time).text = "最低温将于${minTempTime}前后出现"

        // The handler captures coolingSumDay and data from this call, and each new result binds a
        // new handler. When YSky.getYIsShow() and YSky.isYTagApp() are both true, a LuckSource is
        // loaded first and the detail screen opens only from its onClose; otherwise the screen
        // opens at once. Either way nothing opens when no cooling day was found.
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_sumday), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    val sourceBean =
                        if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(
                            YSky.decode(YSky.XT_INTERSTITIAL)
                        )
                    LuckSource.Builder(
                        this@Day15QstqActivity,
                        sourceBean
                    )
                        .setPreload(true)
                        .setYResultCallBack(object : YResultCallBack {
                            override fun onSuccess() {
                            }

                            override fun onClose() {
                                if (coolingSumDay != 0) {
                                    RainDetailQstqActivity.start(
                                        this@Day15QstqActivity,
                                        data
                                    )
                                }
                            }
                        }).builder().load()
                } else {
                    if (coolingSumDay != 0) {
                        RainDetailQstqActivity.start(this@Day15QstqActivity, data)
                    }
                }
            }
        })

        //折线，仅有七天以上才能显示图形
        if (list.size < 8) {
            // The chart is hidden for fewer than eight days and shown with the sorted copy for
            // eight or more. For example, 7 days hides it and 15 days shows it.
            findViewById<LineChartView>(R.id.linechartview).visibility = View.GONE
        } else {
            findViewById<LineChartView>(R.id.linechartview).visibility = View.VISIBLE
            findViewById<LineChartView>(R.id.linechartview).setData(list)
        }
    }

    /**
     *
     * @Title: load15DayRain
     * @Description: 降雨
     */
    private fun load15DayRain(forecast: List<MojiForecastBean>) {
        val list = ArrayList<MojiForecastBean>()
        val data = ArrayList<MojiForecastBean>()
        list.addAll(forecast)
        list.sort()

        // 降雨日
        var rainDay = 0
        // Counts the days whose daytime condition text contains 雨, scanning the sorted copy. A
        // null conditionDay throws at the !! and is caught in startObserve.
        for (bean in list) {
            val weatherDay: String? = bean.conditionDay

            if (weatherDay!!.contains("雨")) {
                data.add(bean)
                rainDay++
            }
        }
        findViewById<TextView>(R.id.tv_sumday_rain).text = "${rainDay}天有雨"
        findViewById<TextView>(R.id.tv_sumday_rain_2).text = "$rainDay"

        // Same flow as the cooling click: the LuckSource is loaded first when both YSky checks
        // pass. The detail screen opens only when at least one rainy day was found, and it
        // receives those days.
        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_sumday_rain), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    val sourceBean =
                        if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(
                            YSky.decode(YSky.XT_INTERSTITIAL)
                        )
                    LuckSource.Builder(
                        this@Day15QstqActivity,
                        sourceBean
                    )
                        .setPreload(true)
                        .setYResultCallBack(object : YResultCallBack {
                            override fun onSuccess() {
                            }

                            override fun onClose() {
                                if (rainDay != 0) {
                                    RainDetailQstqActivity.start(this@Day15QstqActivity, data)
                                }
                            }
                        }).builder().load()
                } else {
                    if (rainDay != 0) {
                        RainDetailQstqActivity.start(this@Day15QstqActivity, data)
                    }
                }
            }
        })


        //折线，仅有七天以上才能显示图形
        if (list.size < 8) {
            // Same eight-day threshold as the temperature chart, applied to the sorted copy.
            findViewById<LineChartRainView>(R.id.linechartrainview).visibility = View.GONE
        } else {
            findViewById<LineChartRainView>(R.id.linechartrainview).visibility = View.VISIBLE
            findViewById<LineChartRainView>(R.id.linechartrainview).setData(list)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Code 999 returns from the location source settings. If GPS is now on, location starts
        // when the permissions are granted; otherwise the permission dialog appears. If GPS is
        // still off, nothing happens. Code 1000 returns from the app details screen, and location
        // starts only if the permissions are now granted. Other codes are ignored.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999) {
            if (isGps()) {
                if (checkPermission()) {
                    requestLocation()
                } else {
                    toSettingDialog()
                }
            }
        } else if (requestCode == 1000) {
            if (checkPermission()) {
                requestLocation()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the dialog is dismissed. A pending location request keeps its observer and still
        // updates the screen when it answers.
        if (qstqLoadingDialog != null) {
            if (qstqLoadingDialog!!.isShowing) {
                qstqLoadingDialog!!.dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A location request still waiting for its answer is dropped with this screen.
        LocationUtils.getInstance().deleteObserver(observer)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, but it loads the native LuckSource into fl_a1 only while
        // isFirstDay15 is true. The flag is set to false first, so later resumes skip the load
        // until initView sets it again.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            if (KeyValueStore.getBoolean("isFirstDay15")) {
                KeyValueStore.putBoolean("isFirstDay15", false)
                LuckSource.Builder(this, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE)))
                    .setViewGroup(findViewById<FrameLayout>(R.id.fl_a1))
                    .setPreload(true)
                    .builder().load()
            }
        }
    }
}
