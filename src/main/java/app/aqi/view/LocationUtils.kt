/*
 * Keeps one shared Observable that asks the AMap location client for a fix and publishes the
 * outcome in a shared CityBean: state 1 with city fields on success, state 0 on failure. Observers
 * are not passed the result and must read cityBean after being notified. The client is built at
 * construction and built again on each startLocation. The listener stops the client after its
 * first callback, so each start gives at most one result. The companion's main-looper Handler lets
 * other code post a failure (what 1) or a city found from an IP lookup (what 2) through the same
 * bean.
 */
package app.aqi.view

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.xy.tool.sunny.app.QstqMyApplication
import com.xy.tool.sunny.bean.CityBean
import com.xy.tool.sunny.bean.IpCityBean
import java.util.Observable
import java.util.Observer

class LocationUtils : Observable() {
    lateinit var mLocationClient: AMapLocationClient

    //声明mLocationOption对象
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * One mutable bean is reused for every fix, so fields a branch does not set keep their earlier
     * values.
     */
    val cityBean = CityBean()
    private val locationListener = object : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            if (null != aMapLocation) {
                if (aMapLocation.errorCode == 0) {
                    Log.e("LocationUtils", "province:" + aMapLocation.province + "=city:" + aMapLocation.city + "=district" + aMapLocation.district)
                    // A fix with no adCode is reported as a failure, the same as an error code.
                    if (TextUtils.isEmpty(aMapLocation.adCode)) {
                        cityBean.state = 0
                        // java.util.Observable only notifies after setChanged, so dropping it
                        // would silence every observer.
                        setChanged()
                        notifyObservers()
                    } else {
                        // Hong Kong and Macau get fixed codes and only their city name, so
                        // province and district stay as they were.
                        if (aMapLocation.city.contains("香港")) {
                            cityBean.city = aMapLocation.city
                            cityBean.state = 1
                            cityBean.code = "810000"
                        } else if (aMapLocation.city.contains("澳门")) {
                            cityBean.city = aMapLocation.city
                            cityBean.state = 1
                            cityBean.code = "820000"
                        } else {
                            cityBean.province = aMapLocation.province
                            cityBean.city = aMapLocation.city
                            cityBean.district = aMapLocation.district
                            cityBean.state = 1
                            cityBean.code = aMapLocation.adCode
                        }
                        setChanged()
                        notifyObservers()
                    }
                } else {
                    Log.e("LocationUtils", "location Error, ErrCode:"
                            + aMapLocation.errorCode + ", errInfo:"
                            + aMapLocation.errorInfo)
                    cityBean.state = 0
                    setChanged()
                    notifyObservers()
                }
            }
            // Runs after every callback, including a null one, which turns the 10-second interval
            // option into a single fix per start.
            mLocationClient?.stopLocation()
        }
    }


    /**
     * This also destroys the client, and startLocation builds a new one, so locating can start
     * again afterwards.
     */
    fun stopLocation() {
        if (mLocationClient != null) {
            // 停止定位
            mLocationClient.stopLocation()
            // 销毁定位客户端
            mLocationClient.onDestroy()
        }
    }


    /**
     * 默认的定位参数
     */
    private fun initLocation() {
        //初始化client
        mLocationClient = AMapLocationClient(QstqMyApplication.sharedInstance)
        // 设置定位回调监听
        mLocationClient.setLocationListener(locationListener)

        // Address data is requested because the listener reads province, city, district and
        // adCode.
        mLocationOption = AMapLocationClientOption()
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true)
        // 设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true)
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(true)
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000 * 10.toLong())
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
    }

    companion object {
        /**
         * A SYNCHRONIZED lazy value gives one instance even when getInstance is called from
         * several threads, and creating it builds a client.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocationUtils() }
        // 1: 定位失败，2: 由IP得到城市
        private val mHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            when (msg.what) {
                // Message 1 reports a failure without touching the city fields.
                1 -> {
                    getInstance().cityBean.state = 0
                    getInstance().setChanged()
                    getInstance().notifyObservers()
                }

                2 -> {
                    // msg.obj must be an IpCityBean or this cast throws ClassCastException.
                    val ipCityBean = msg.obj as IpCityBean
                    // A cid with no known city name gives an empty name, not null.
                    val cityName = AdressManagerUtils.getCityNameByCode(ipCityBean.cid)!!
                    Log.e("LocationUtils==", cityName)

                    // The IP path sets only state and city, so code, province and district keep
                    // older values.
                    getInstance().cityBean.state = 1
                    getInstance().cityBean.city = cityName
                    getInstance().setChanged()
                    getInstance().notifyObservers()
                }

            }
            // Returning true marks the message as handled.
            true
        })

        fun getInstance(): LocationUtils {
            return instanceLazy.value
        }
    }

    /** Starts one fix with a fresh client; observers hear of it when it comes. */
    fun startLocation() {
        // This attaches the listener and options to a new client before starting it.
        initLocation()
        mLocationClient.startLocation()
    }

    fun registerObserver(observer: Observer) {
        addObserver(observer)
    }

    /**
     * Building the client here means mLocationClient is set before any method reads it.
     */
    init {
        initLocation()
    }
}
