/*
 * Shows a fifteen-day weather page for the saved location city, with a panel for current
 * conditions, a forecast list, a temperature chart, a rain chart and a moon and sun view.
 * refreshUI reads the city from CityManager and, based on network state and whether a city exists,
 * shows one of three panels. When both are present, getData sends province, city and area to
 * WeatherViewModel, and startObserve fills every view from the result. When no city is saved,
 * tapping the title runs a locate flow: permission and GPS checks, settings dialogs,
 * onActivityResult and then the location observer, which saves the city and calls refreshUI again.
 * city, forecast and qstqLoadingDialog are shared across these paths.
 */
package com.xy.tool.sunny.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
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
import com.talrevo.base.YSky
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.adapter.QstqWeather15DayAdapter
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.MessageEvent
import com.xy.tool.sunny.bean.weather.MojiForecastBean
import com.xy.tool.sunny.bean.weather.Weather
import app.ui.dialog.LoadingDialog
import com.xy.tool.sunny.ui.adress.dialog.LocationPermissionSettingsDialogBang
import com.xy.tool.sunny.ui.adress.dialog.RequestLocationPermissionDialogBang
import com.xy.tool.sunny.ui.base.BaseVMQstqFragment
import app.aqi.view.StatusBarHelper
import app.aqi.view.AdressManagerUtils as CityManager
import app.aqi.view.ClickBinder
import app.aqi.weather.weather.util.WeatherConverter
import app.aqi.view.LogUtils
import app.aqi.view.isNetworkConnected
import app.aqi.view.aqiIcon
import app.aqi.view.KeyValueStore
import app.aqi.view.DateFormatUtils
import app.aqi.view.LocationUtils as QstqLocationUtils
import com.talrevo.base.ybuts.ToastUtils
import com.xy.tool.sunny.view.LineChartRainView
import com.xy.tool.sunny.view.LineChartView
import com.xy.tool.sunny.view.TodayMoonSunView
import com.xy.tool.sunny.vm.WeatherViewModel
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Observable
import java.util.Observer
import kotlin.math.min

class Day15QstqFragment : BaseVMQstqFragment<WeatherViewModel>() {

    /**
     * Cached copy of the saved location city; refreshUI and the location observer reread it from
     * CityManager, and getData requires it to be non-null.
     */
    private var city: AdressManagerBean? = null

    /**
     * At most one loading dialog is referenced here; requestLocation dismisses the old one before
     * replacing it, and the first result delivered to startObserve dismisses it.
     */
    private var qstqLoadingDialog: LoadingDialog? = null

    override fun setLayoutResId(): Int = R.layout.fragment_qstq_weather_day15

    /**
     * Order matters: the flag written here lets onResume run its one-time LuckSource load, and
     * refreshUI needs the view that requireView returns.
     */
    override fun initView() {
        // Set to true on every initView and cleared in onResume, so that block runs at most once
        // between calls of initView.
        KeyValueStore.putBoolean("isFirstDay15", true)
        city = CityManager.getLocationCity()
        StatusBarHelper.attach(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_title))
        refreshUI()
        // refreshUI enables the title only while no city is saved, so this handler is what lets
        // the user start locating from the failure state.
        ClickBinder.bindClick(requireView().findViewById(R.id.tv_title), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (canLocate()) {
                    requestLocation()
                } else {
                    // canLocate failed, so the branches find the missing piece: with network and
                    // GPS on, only permission can be missing, so the app settings dialog is shown;
                    // with GPS off, the GPS dialog is shown; without network, a toast asks the
                    // user to connect.
                    if (isNetworkConnected()) {
                        if (isGps()) {
                            toSettingDialog()
                        } else {
                            toSystemGPS()
                        }
                    } else {
                        ToastUtils.showShort("请连接网络")
                    }
                }
            }
        })
        // The retry button simply reruns refreshUI, which rereads the network state and the saved
        // city.
        ClickBinder.bindClick(requireView().findViewById(R.id.tv_try_again), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                refreshUI()
            }
        })
    }

    /**
     * Shows a loading dialog, then asks the shared location singleton for a fix; the answer comes
     * back through observer.
     */
    private fun requestLocation() {
        qstqLoadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        qstqLoadingDialog = LoadingDialog(requireActivity())
        qstqLoadingDialog?.show()
        // The observer is registered before startLocation so it is already listening when the
        // request begins.
        QstqLocationUtils.getInstance().registerObserver(observer)
        QstqLocationUtils.getInstance().startLocation()
    }

    /**
     * Handles one location answer and then unregisters itself, so each requestLocation call gets
     * exactly one callback and must register again.
     */
    private val observer = object : Observer {
        override fun update(observable: Observable?, o: Any?) {
            val locatedCity = (observable as QstqLocationUtils).cityBean
            // A state of 1 is treated as success; any other state dismisses the dialog and shows a
            // failure toast.
            if (locatedCity.state == 1) {
                LogUtils.log("=============")
                CityManager.saveLocationCity(locatedCity)
                // The city_location event is posted 100 ms later on the main looper, after the
                // city has already been saved, so receivers that read CityManager see the new
                // value.
                Handler(Looper.getMainLooper()).postDelayed({
                    EventBus.getDefault().post(MessageEvent(-1, "city_location"))
                }, 100)
                // Rereading from CityManager keeps city in step with what was just saved;
                // refreshUI then fetches weather, and the loading dialog stays open until that
                // result arrives.
                city = CityManager.getLocationCity()
                refreshUI()
            } else {
                qstqLoadingDialog?.let {
                    if (it.isShowing) it.dismiss()
                }
                ToastUtils.showShort("定位失败，请稍后再试！")
            }
            // Removed on both the success and failure paths, so a later location update from the
            // singleton does not refresh this page.
            QstqLocationUtils.getInstance().deleteObserver(this)
        }
    }

    /**
     * Backing list for the forecast adapter; load15DayWeather clears and refills it in place on
     * each result.
     */
    private var forecast = mutableListOf<MojiForecastBean>()

    /**
     * Covers four states. Network and city present: the success scroll view is shown and data is
     * fetched. Network present but no city, or neither present: the failure panel is shown with a
     * tappable title. No network but a city present: the network-failure panel is shown with a
     * toast, and nothing is fetched.
     */
    private fun refreshUI() {
        city = CityManager.getLocationCity()
        if (isNetworkConnected()) {
            if (city != null) {
                requireView().findViewById<TextView>(R.id.tv_title).isEnabled = false
                // Title falls back from district to city to province, and finally to an empty
                // string; for example, an empty district and a non-empty city shows the city name.
                requireView().findViewById<TextView>(R.id.tv_title).text = city?.district.takeIf { it.isNullOrEmpty().not() }
                    ?: city?.city.takeIf { it.isNullOrEmpty().not() }
                            ?: city?.province ?: ""
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).visibility = View.GONE
                requireView().findViewById<ScrollView>(R.id.sl_suc).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.GONE
                getData()
            } else {
                requireView().findViewById<TextView>(R.id.tv_title).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_title).text = "位置获取失败"
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).visibility = View.VISIBLE
                requireView().findViewById<ScrollView>(R.id.sl_suc).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.GONE
            }
        } else {
            // Without network the title still names the saved city, but no request is made, so the
            // previous forecast is not shown.
            if (city != null) {
                requireView().findViewById<TextView>(R.id.tv_title).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_title).text = city?.district.takeIf { it.isNullOrEmpty().not() }
                    ?: city?.city.takeIf { it.isNullOrEmpty().not() }
                            ?: city?.province ?: ""
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).visibility = View.GONE
                requireView().findViewById<ScrollView>(R.id.sl_suc).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.VISIBLE
                ToastUtils.showShort("网络不可用")
            } else {
                requireView().findViewById<TextView>(R.id.tv_title).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_title).text = "位置获取失败"
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).visibility = View.VISIBLE
                requireView().findViewById<ScrollView>(R.id.sl_suc).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.GONE
            }
        }
    }

    private fun getCityWeatherAir(date: String?, value: Int, aqi: String) {

    }

    /**
     * Runs when the fragment is shown again, so a city saved by another page, or a network that
     * came back, is picked up.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshUI()
        }
    }

    /**
     * Dismissing here keeps the loading dialog from staying on screen while the page is not
     * visible; a result that arrives later calls dismiss on it again.
     */
    override fun onPause() {
        super.onPause()
        qstqLoadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A location request still waiting for its answer is dropped with this page.
        QstqLocationUtils.getInstance().deleteObserver(observer)
    }

    override fun onResume() {
        super.onResume()
        // All three conditions must hold; the isFirstDay15 check limits this load into fl_a1 to
        // once between calls of initView.
        if (YSky.getYIsShow() && YSky.isYTagApp() && KeyValueStore.getBoolean("isFirstDay15")) {
            KeyValueStore.putBoolean("isFirstDay15", false)
            LuckSource.Builder(requireActivity(), YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE)))
                .setViewGroup(requireView().findViewById<FrameLayout>(R.id.fl_a1))
                .setPreload(true)
                .builder()
                .load()
        }
    }

    override fun initData() {

    }

    /**
     * Precondition: city is non-null, which refreshUI checks before calling this. Missing parts
     * are sent as empty strings, and the reply arrives through resultLiveData in startObserve.
     */
    private fun getData() {
        var header = mutableMapOf<String, Any?>()
        header["Content-Type"] = "application/x-www-form-urlencoded"
        var params = mutableMapOf<String, Any?>()
        params["province"] = city!!.province ?: ""
        params["city"] = city!!.city ?: ""
        params["area"] = city!!.district ?: ""
        mViewModel.getWeatherInfo(header, params)
    }

    override fun initVM(): WeatherViewModel {
        return getViewModel()
    }

    /**
     * Every emission first dismisses the loading dialog. Null results and results that are not
     * Weather are ignored, and an Exception result shows a service-error toast. Only the moji
     * provider fills the page.
     */
    override fun startObserve() {
        with(mViewModel) {
            resultLiveData.observe(this@Day15QstqFragment) {
                try {
                    qstqLoadingDialog?.dismiss()
                    // Reaching this point means the dialog is already dismissed even when the
                    // value is null, so an empty emission still ends the loading state.
                    it ?: return@observe
                    if (it is Exception) {
                        ToastUtils.showShort("服务异常，请稍后重试")
                        return@observe
                    }
                    val weather = it as? Weather ?: return@observe
                    when (weather.weatherProvider) {

                        "moji" -> {
                            weather.mojiData ?: return@observe
                            // The icon code is stored as a string and must parse as an Int; a null
                            // or non-numeric value throws, and the catch below turns that into the
                            // service-error toast.
                            requireView().findViewById<ImageView>(R.id.iv_weather_icon)
                                .setImageResource(
                                    WeatherConverter.getIconResB(weather.mojiData?.condition?.icon!!.toInt())
                                )
                            // Condition text and tips are joined with a vertical bar, for example
                            // "Sunny | tip text".
                            requireView().findViewById<TextView>(R.id.tv_condition).text =
                                "${weather.mojiData!!.condition!!.condition} | ${weather.mojiData!!.condition!!.tips}"
                            requireView().findViewById<TextView>(R.id.tv_temp).text =
                                weather.mojiData?.condition?.temp + "°"

                            // The AQI value must be present and numeric, because it is converted
                            // with toInt for the level lookup; otherwise the outer catch handles
                            // it.
                            getCityWeatherAir(
                                weather.mojiData!!.aqi?.value!!,
                                aqiIcon(weather.mojiData!!.aqi?.value!!),
                                WeatherConverter.getAqiLevel(weather.mojiData!!.aqi?.value!!.toInt(), 1)
                            )
                            requireView().findViewById<TextView>(R.id.tv_wind_level).text =
                                weather.mojiData!!.condition!!.windLevel + "级"
                            requireView().findViewById<TextView>(R.id.tv_wind_dir).text =
                                weather.mojiData!!.condition!!.windDir.toString()
                            requireView().findViewById<TextView>(R.id.tv_humidity).text =
                                weather.mojiData!!.condition!!.humidity + "%"
                            // Sunrise and sunset arrive as full timestamps in the pattern
                            // yyyy-MM-dd HH:mm:ss and are cut down to HH:mm, so a value ending in
                            // 06:12:30 shows 06:12.
                            requireView().findViewById<TextView>(R.id.tv_sunrise_time).text =
                                DateFormatUtils.formatDate(
                                    DateFormatUtils.parseDate(
                                        weather.mojiData?.condition?.sunRise,
                                        "yyyy-MM-dd HH:mm:ss"
                                    ), "HH:mm"
                                )
                            requireView().findViewById<TextView>(R.id.tv_sunset_time).text =
                                DateFormatUtils.formatDate(
                                    DateFormatUtils.parseDate(
                                        weather.mojiData?.condition?.sunSet,
                                        "yyyy-MM-dd HH:mm:ss"
                                    ), "HH:mm"
                                )
                            requireView().findViewById<TextView>(R.id.tv_pressure).text =
                                "${weather.mojiData?.condition?.pressure}hPa"

                            // The UV text comes from any live index entry with code 21 in any
                            // group; if several match, the last one visited wins. Without a match
                            // it falls back to condition.uvi plus 级, for example 3 becomes 3级.
                            var uvText = ""
                            if (weather.mojiData?.liveIndex != null && weather.mojiData?.liveIndex!!.isNotEmpty()) {
                                weather.mojiData?.liveIndex!!.entries.forEach { index ->
                                    if (index.value.isNotEmpty()) {
                                        index.value.forEach {
                                            if (it.code == 21) {
                                                uvText = it.status!!
                                            }
                                        }
                                    }
                                }
                            }
                            if (uvText.isEmpty()) {
                                uvText = weather.mojiData?.condition!!.uvi.toString().plus("级")
                            }
                            requireView().findViewById<TextView>(R.id.tv_uvi).text = uvText
                            // All three loaders take the same provider forecast list, and each one
                            // sorts its own copy or the shared field.
                            load15DayWeather(weather.mojiData?.forecast!!)
                            load15DayTemp(weather.mojiData?.forecast!!)
                            load15DayRain(weather.mojiData?.forecast!!)

                            // Uses the second entry of the provider's own, unsorted list, so the
                            // forecast needs at least two entries; with fewer, the index throws
                            // and the catch below shows the toast.
                            loadMoonSun(weather.mojiData!!.forecast!![1])
                        }

                        "hf" -> {
                            // nothing is shown for this provider
                        }
                    }
                } catch (e: Exception) {
                    // Any exception while filling views ends here, so some views may already show
                    // new values while others keep old ones.
                    qstqLoadingDialog?.dismiss()
                    ToastUtils.showShort("服务异常，请稍后重试")
                }
            }
        }
    }

    /**
     * The list is sorted with MojiForecastBean's own ordering and the first entry is marked
     * selected; an empty list throws at index 0, which the caller's catch handles.
     */
    private fun load15DayWeather(list: List<MojiForecastBean>) {
        forecast.clear()
        forecast.addAll(list)
        forecast.sort()
        forecast[0].selected = true
        val adapter = QstqWeather15DayAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setNewInstance(forecast)
        // A tap clears selected on every item, marks only the tapped one and redraws the whole
        // list, so exactly one day is selected at a time.
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            quickAdapter.data.forEach {
                (it as MojiForecastBean).selected = false
            }
            (quickAdapter.data[position] as MojiForecastBean).selected = true
            quickAdapter.notifyDataSetChanged()
        }
    }


    /**
     * listTemp is a sorted copy used only for the chart, while the cooling and lowest-temperature
     * scan walks the list in the provider's order.
     */
    private fun load15DayTemp(list: List<MojiForecastBean>) {
        var listTemp = mutableListOf<MojiForecastBean>()
        listTemp.addAll(list)

        listTemp.sort()

        var lowestTemp = 0
        var sumDay = 0
        var minTempDate = ""
        var before: MojiForecastBean? = null
        var coolingDays = mutableListOf<MojiForecastBean>()
        // The first entry sets the starting lowest value as the smaller of its day and night
        // temperatures. Later entries replace it only when strictly lower, so ties keep the
        // earlier date. For example, (15, 8) followed by (12, 6) gives 6 on the second entry's
        // date.
        list.forEach {
            if (before == null) {
                lowestTemp = min(it.tempDay!!.toInt(), it.tempNight!!.toInt())
                minTempDate = DateFormatUtils.formatDate(
                    DateFormatUtils.parseDate(it.predictDate, "yyyy-MM-dd"),
                    "MM月dd日"
                )
            } else {
                // A cooling day is one whose day temperature is at least 3 below the previous
                // entry's; 20 then 17 counts, while 20 then 18 does not.
                if (before!!.tempDay!!.toInt() - it.tempDay!!.toInt() >= 3) {
                    sumDay += 1
                    coolingDays.add(it)
                }
                //记录整个列表中的最低温度及其日期
                if (lowestTemp - min(it.tempDay!!.toInt(), it.tempNight!!.toInt()) > 0) {
                    lowestTemp = min(it.tempDay!!.toInt(), it.tempNight!!.toInt())
                    minTempDate = DateFormatUtils.formatDate(
                        DateFormatUtils.parseDate(it.predictDate, "yyyy-MM-dd"),
                        "MM月dd日"
                    )
                }
            }
            before = it
        }
        // The count appears in two views: as a phrase and as a bare number.
        requireView().findViewById<TextView>(R.id.tv_sumday).text = "${sumDay}天降温"
        requireView().findViewById<TextView>(R.id.tv_sumday_2).text = "$sumDay"

        requireView().findViewById<TextView>(R.id.tv_min_time).text = "最低温将于${minTempDate}前后出现"

        // The handler captures this call's sumDay and coolingDays, and rebinding on each result
        // replaces it with fresh values.
        ClickBinder.bindClick(requireView().findViewById(R.id.tv_sumday), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    // When both YSky flags are on, a LuckSource is built with no position bean
                    // when getAppLuckSource() returns 7 and with the interstitial bean otherwise.
                    // The detail page then opens from onClose, not straight away.
                    LuckSource.Builder(
                        requireActivity(),
                        if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                    )
                        .setPreload(true)
                        .setYResultCallBack(object : YResultCallBack {
                            override fun onClose() {
                                // No detail page is opened when there are no cooling days.
                                if (sumDay != 0)
                                    RainDetailQstqActivity.start(requireActivity(), coolingDays)
                            }

                            override fun onSuccess() {
                            }
                        })
                        .builder()
                        .load()
                } else {
                    if (sumDay != 0)
                        RainDetailQstqActivity.start(requireActivity(), coolingDays)
                }
            }
        })

        // The chart is hidden for fewer than 8 days and otherwise receives the sorted copy.
        if (listTemp.size < 8) {
            requireView().findViewById<LineChartView>(R.id.linechartview).visibility = View.GONE
        } else {
            requireView().findViewById<LineChartView>(R.id.linechartview).visibility = View.VISIBLE
            requireView().findViewById<LineChartView>(R.id.linechartview).setData(listTemp)
        }
    }

    /**
     * Counts rainy days in sorted order, defined as days whose daytime condition text contains the
     * character 雨. The click path and the chart threshold work the same way as in load15DayTemp.
     */
    private fun load15DayRain(list: List<MojiForecastBean>) {
        var sortedDays = arrayListOf<MojiForecastBean>()
        var rainDays = mutableListOf<MojiForecastBean>()
        sortedDays.addAll(list)
        sortedDays.sort()
        var sumDay = 0
        sortedDays.forEach {
            // conditionDay must be non-null for every entry; a null throws, and the catch in
            // startObserve handles it.
            if (it.conditionDay!!.contains("雨")) {
                sumDay += 1
                rainDays.add(it)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_sumday_rain).text = "${sumDay}天有雨"
        requireView().findViewById<TextView>(R.id.tv_sumday_rain_2).text = "$sumDay"

        // Same LuckSource-then-detail flow as the cooling label, but it passes the collected rain
        // days.
        ClickBinder.bindClick(requireView().findViewById(R.id.tv_sumday_rain), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    LuckSource.Builder(
                        requireActivity(),
                        if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                    )
                        .setPreload(true)
                        .setYResultCallBack(object : YResultCallBack {
                            override fun onClose() {
                                if(sumDay!=0)
                                RainDetailQstqActivity.start(requireActivity(), rainDays)
                            }

                            override fun onSuccess() {
                            }
                        })
                        .builder()
                        .load()
                } else {
                    if(sumDay!=0)
                    RainDetailQstqActivity.start(requireActivity(), rainDays)
                }
            }
        })
        // As with the temperature chart, 8 entries is the minimum for showing the rain chart.
        if (sortedDays.size < 8) {
            requireView().findViewById<LineChartRainView>(R.id.linechartrainview).visibility = View.GONE
        } else {
            requireView().findViewById<LineChartRainView>(R.id.linechartrainview).visibility = View.VISIBLE
            requireView().findViewById<LineChartRainView>(R.id.linechartrainview).setData(sortedDays)
        }
    }

    private fun loadMoonSun(bean: MojiForecastBean) {
        requireView().findViewById<TodayMoonSunView>(R.id.todayMoonSunView).setMoonSun(bean)
    }

    /**
     * All three must hold: network, the GPS provider enabled and the location permissions granted.
     */
    private fun canLocate(): Boolean {
        return isNetworkConnected() && isGps() && checkPermission()
    }

    /**
     * Only the GPS provider is checked; with GPS off this returns false even when network-based
     * location is on.
     */
    private fun isGps(): Boolean {
        val locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return true
        return false
    }

    /**
     * ACCESS_LOCATION_EXTRA_COMMANDS is a normal permission granted at install, so the result in
     * practice depends on the coarse and fine location grants.
     */
    private fun checkPermission(): Boolean {
        return hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
    }

    private fun isPermissionDenied(per: String) = ContextCompat.checkSelfPermission(
        requireContext(),
        per
    ) == PackageManager.PERMISSION_DENIED

    /**
     * Returns false at the first denied permission and true when none is denied, which includes an
     * empty argument list.
     */
    fun hasPermissions(vararg permissions: String): Boolean {
        permissions.forEach {
            if (isPermissionDenied(it)) return false
        }
        return true
    }

    /**
     * Offers to open the system location source settings; the user's return is handled in
     * onActivityResult under request code 999, and cancel does nothing.
     */
    private fun toSystemGPS() {
        val bang = RequestLocationPermissionDialogBang()
        bang.setOnLocationDialogClickListener(object :
            RequestLocationPermissionDialogBang.OnLocationDialogClickListener {
            override fun onLocationDialogConfirm() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, 999)
            }

            override fun onLocationDialogCancel() {

            }
        })
        bang.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Offers to open this app's details page in system settings so location permission can be
     * granted; the return comes back under request code 1000.
     */
    private fun toSettingDialog() {
        val bang = LocationPermissionSettingsDialogBang()
        bang.setOnLocationDialogClickListener(object :
            LocationPermissionSettingsDialogBang.OnLocationDialogClickListener {
            override fun onLocationDialogConfirm() {
                toSetting()
            }

            override fun onLocationDialogCancel() {

            }
        })
        bang.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * The package Uri makes the system open this app's own details page and not a general list.
     */
    private fun toSetting() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", requireActivity().packageName, null)
        startActivityForResult(intent, 1000)
    }

    /**
     * Settings screens give no useful result code, so resultCode is ignored and the state is
     * checked again. After code 999, locating starts if GPS is on and permission is granted; if
     * permission is still missing, the permission dialog follows, and if GPS is still off, nothing
     * happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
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
            // After code 1000, only the permission is checked again; network and GPS are not.
            if (checkPermission()) {
                requestLocation()
            }
        }
    }
}
