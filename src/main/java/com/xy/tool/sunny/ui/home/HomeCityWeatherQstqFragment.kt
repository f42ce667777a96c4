/*
 * Shows one city's weather page inside the home tab and keeps it filled from WeatherViewModel.
 * initView resolves the city and wires the views, while initData and pull-to-refresh both call
 * getData. startObserve passes each accepted answer to showWeather, which caches it and fills the
 * header, the forecast strip with its dots, the pollutant list and the life indexes. showWeather
 * also writes today's summary back to the saved city. Scrolling and the EventBus "up" event both
 * report the scroll position to a parent HomeQstqFragment.
 */
package com.xy.tool.sunny.ui.home

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.AdressManagerUtils as CityManager
import app.aqi.weather.weather.util.WeatherConverter
import app.ui.dialog.WeatherIndexDialog
import app.ui.scale.DimenUtils
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talrevo.base.ybuts.ToastUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.adapter.QstqLiveIndexAdapter
import com.xy.tool.sunny.adapter.QstqQualityParameterAdapter
import com.xy.tool.sunny.adapter.QstqWeather15DayAdapter
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.LiveIndexBean
import com.xy.tool.sunny.bean.MessageEvent
import com.xy.tool.sunny.bean.QualityParameterBean
import com.xy.tool.sunny.bean.weather.MojiForecastBean
import com.xy.tool.sunny.bean.weather.Weather
import com.xy.tool.sunny.ui.air.AQIIndexQstqActivity
import com.xy.tool.sunny.ui.air.AirQualityDetailQstqActivity
import com.xy.tool.sunny.ui.base.BaseVMQstqFragment
import com.xy.tool.sunny.view.TodayAriView
import com.xy.tool.sunny.vm.WeatherViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * One saved city's page on the home tab: its current weather, air quality, the coming days and
 * the life indexes, from the weather endpoint; each answer is cached by WeatherConverter.saveWeather.
 */
class HomeCityWeatherQstqFragment : BaseVMQstqFragment<WeatherViewModel>() {

    companion object {
        fun getInstance(type: Int, city: AdressManagerBean): Fragment =
            HomeCityWeatherQstqFragment().apply { arguments = bundleOf("city" to Gson().toJson(city)); homeCity = city }
    }

    /** The forecast strip's dots, one per five days, lit by IndicatorScrollListener. */
    val mIndicators = ArrayList<ImageView>()
    /**
     * Index 0 is the plain dot and index 1 the lit one; setIndicators lights the first dot with
     * index 1.
     */
    val mIndicatorRes = intArrayOf(R.drawable.weather_indicator_normal, R.drawable.weather_indicator_selected)

    /** True while the interstitial started by scrolling the strip is up. */
    var isShowInter = false

    private lateinit var city: AdressManagerBean
    /** The home tab's own object for this city, which it saves when it opens the city manager. */
    private var homeCity: AdressManagerBean? = null
    /**
     * The adapters live as long as the fragment, so each new view reattaches the same ones with
     * their current data.
     */
    private val forecastAdapter = QstqWeather15DayAdapter()
    private val qualityAdapter = QstqQualityParameterAdapter()
    private val liveIndexAdapter = QstqLiveIndexAdapter()
    private var forecast: MutableList<MojiForecastBean> = ArrayList()

    override fun setLayoutResId(): Int = R.layout.fm_home_city_weather_qstq

    override fun initVM(): WeatherViewModel = getViewModel()

    override fun initView() {
        // homeCity is the object the caller passed, so the summary written in showWeather lands in
        // it too. When the system recreates the fragment, homeCity is null and the city is read
        // from the JSON argument saved by getInstance.
        city = homeCity ?: Gson().fromJson(requireArguments().getString("city"), AdressManagerBean::class.java)
        // Registration here is paired with unregister in onDestroyView, so each view registers
        // once; registering twice would make EventBus throw.
        EventBus.getDefault().register(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getData()
            // The refresh layout is handed to RefreshRunnable 1000 ms later, whether or not the
            // new answer has arrived.
            requireView().postDelayed(RefreshRunnable(it), 1000)
        }
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> updateBar() })
        requireView().findViewById<RecyclerView>(R.id.rv_forecast).apply {
            adapter = forecastAdapter
            addOnScrollListener(IndicatorScrollListener(this@HomeCityWeatherQstqFragment))
        }
        requireView().findViewById<RecyclerView>(R.id.rv_quality).adapter = qualityAdapter
        qualityAdapter.setOnItemClickListener { _, _, position ->
            AirQualityDetailQstqActivity.actionStart(requireActivity(), qualityAdapter.data[position])
        }
        requireView().findViewById<RecyclerView>(R.id.rv_live_index).adapter = liveIndexAdapter
        liveIndexAdapter.setOnItemClickListener { _, _, position ->
            WeatherIndexDialog(requireActivity(), cityName(), liveIndexAdapter.data[position], null, forecast).show()
        }
        requireView().findViewById<TextView>(R.id.tv_aqi).setOnClickListener {
            startActivity(Intent(requireActivity(), AQIIndexQstqActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tv_day15).setOnClickListener {
            startActivity(Intent(requireActivity(), Day15QstqActivity::class.java))
        }
    }

    override fun initData() {
        getData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /** The home tab posts "up" with the city of the page swiped to; that page sets the bar's shade. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        if (event.login == "up" && event.code == city.cityId) updateBar()
    }

    /**
     * The parent gets a threshold of 120 dp converted to pixels and the current scroll offset; a
     * parent of any other type gets nothing.
     */
    private fun updateBar() {
        (parentFragment as? HomeQstqFragment)?.change(
            DimenUtils.dpToPx(120f), requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollY
        )
    }

    private fun cityName(): String =
        if (!city.district.isNullOrEmpty()) city.district!! else if (!city.city.isNullOrEmpty()) city.city!! else city.province ?: ""

    private fun getData() {
        // Missing parts are sent as empty strings, not null; the answer comes back through
        // resultLiveData, not from this call.
        val head = mutableMapOf<String, Any?>("Content-Type" to "application/x-www-form-urlencoded")
        val param = mutableMapOf<String, Any?>(
            "province" to (city.province ?: ""), "city" to (city.city ?: ""), "area" to (city.district ?: "")
        )
        mViewModel.getWeatherInfo(head, param)
    }

    override fun startObserve() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // requireView calls in showWeather run with a view present.
        mViewModel.resultLiveData.observe(viewLifecycleOwner) {
            val weather = it as? Weather
            // Only a "moji" answer with a condition is drawn; any other result that is not an
            // Exception is ignored, and the page keeps what it showed.
            if (weather?.weatherProvider == "moji" && weather.mojiData?.condition != null) {
                showWeather(weather)
            } else if (it is Exception) {
                ToastUtils.showShort("服务异常，请稍后重试")
            }
        }
    }

    private fun showWeather(weather: Weather) {
        // These !! cannot fail, because startObserve calls this only after checking mojiData and
        // condition.
        val moji = weather.mojiData!!
        val condition = moji.condition!!
        // The header lines below read WeatherConverter.condition with !!, so the answer is saved
        // before them.
        WeatherConverter.saveWeather(weather, city.address ?: cityName(), city.isLocation)
        val view = requireView()
        view.findViewById<ImageView>(R.id.iv_weather_icon).setImageResource(WeatherConverter.condition!!.weatherIcon)
        view.findViewById<TextView>(R.id.tv_temp).text = WeatherConverter.condition!!.temp
        view.findViewById<TextView>(R.id.tv_condition).text = "${condition.condition} | ${condition.tips}"
        view.findViewById<TextView>(R.id.tv_update_time).text = WeatherConverter.condition!!.time
        view.findViewById<TextView>(R.id.tv_wind).text =
            "${condition.windDir} ${condition.windLevel}级  湿度${condition.humidity}%  ${condition.pressure}hPa"
        // A missing or non-numeric AQI becomes 0, which still gets a level and a colour.
        val aqi = moji.aqi?.value?.toIntOrNull() ?: 0
        val aqiLevel = WeatherConverter.getAqiLevel(aqi)
        view.findViewById<TextView>(R.id.tv_aqi).apply {
            text = "空气 $aqi $aqiLevel"
            setBackgroundColor(WeatherConverter.getLevelColor(aqiLevel))
        }

        // The days are sorted by MojiForecastBean's own ordering. Each dot stands for up to five
        // days: 15 days give (15+4)/5 = 3 dots, 16 give 4, and none give 0.
        forecast = moji.forecast.orEmpty().sorted().toMutableList()
        forecastAdapter.setNewInstance(forecast)
        setIndicators((forecast.size + 4) / 5)
        // The saved city keeps today's icon, range and condition for the city list.
        forecast.firstOrNull()?.let {
            city.iconId = WeatherConverter.condition!!.weatherIcon
            // A night of 18 and a day of 26 gives "18~26°", taken from the first day after
            // sorting.
            city.weatherRange = "${it.tempNight}~${it.tempDay}°"
            city.type = condition.condition
            CityManager.updateSavedCity(city, false)
        }

        val quality = pollutants(moji.aqi)
        qualityAdapter.setNewInstance(quality)
        // With no numeric pollutant the chart keeps what it showed; otherwise it gets a copy of
        // the list, not the adapter's own.
        if (quality.isNotEmpty()) view.findViewById<TodayAriView>(R.id.todayAriView).setData(ArrayList(quality))

        // Every list in the liveIndex map is flattened into one, in the map's iteration order, and
        // each item gets the same icon.
        liveIndexAdapter.setNewInstance(moji.liveIndex.orEmpty().values.flatten()
            .map { LiveIndexBean(it.name, it.status, it.desc, R.drawable.weather_live_index) }.toMutableList())
    }

    /** The pollutants the answer carries, each with its band from the matching table. */
    private fun pollutants(aqi: Weather.Aqi?): MutableList<QualityParameterBean> {
        val list = ArrayList<QualityParameterBean>()
        // Values that don't parse as an Int are skipped, so "12.5" or null adds no row; the rows
        // keep the order PM2.5, PM10, SO2, NO2, CO, O3.
        fun add(name: String, type: String, value: String?, level: (Int) -> String) {
            value?.toIntOrNull()?.let { list.add(QualityParameterBean(name, type, level(it), it)) }
        }
        add("PM2.5", "细颗粒物", aqi?.pm25) { WeatherConverter.getPm25Level(it) }
        add("PM10", "粗颗粒物", aqi?.pm10) { WeatherConverter.getPm10Level(it) }
        add("SO2", "二氧化硫", aqi?.so2) { WeatherConverter.getSo2Level(it) }
        add("NO2", "二氧化氮", aqi?.no2) { WeatherConverter.getNo2Level(it) }
        add("CO", "一氧化碳", aqi?.co) { WeatherConverter.getCoLevel(it) }
        add("O3", "臭氧", aqi?.o3) { WeatherConverter.getO3Level(it) }
        return list
    }

    private fun setIndicators(count: Int) {
        val box = requireView().findViewById<LinearLayout>(R.id.ll_indicator)
        // The row and mIndicators are cleared together, so index i of the list is the i-th dot in
        // the row.
        box.removeAllViews()
        mIndicators.clear()
        for (i in 0 until count) {
            val dot = ImageView(requireContext())
            dot.setImageResource(mIndicatorRes[if (i == 0) 1 else 0])
            dot.setPadding(4, 0, 4, 0)
            box.addView(dot)
            mIndicators.add(dot)
        }
    }
}
