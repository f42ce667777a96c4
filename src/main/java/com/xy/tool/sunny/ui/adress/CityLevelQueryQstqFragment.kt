/*
 * Lets the user pick a province, then a city, then a district from a three-column grid, and saves
 * the district as a city entry. The province and city fields record how far the user has drilled
 * down, and each tap on a grid item pushes one level deeper. Picking a district checks for a full
 * list or a duplicate and saves the entry through CityManager. It then posts an EventBus event,
 * restarts MainActivity and finishes the host activity. The back button clears the deepest
 * selection and reloads the level above.
 */
package com.xy.tool.sunny.ui.adress

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.AdressBean
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.MessageEvent
import com.xy.tool.sunny.ui.MainActivity
import com.xy.tool.sunny.ui.base.BaseQstqFragment
import com.xy.tool.sunny.view.SpaceDecoration

import org.greenrobot.eventbus.EventBus

import app.aqi.view.AdressManagerUtils as CityManager
import app.aqi.view.ClickBinder
import app.ui.scale.DimenUtils
import app.aqi.lib.common.util.isNotNull
import app.aqi.lib.common.util.isNull
import com.talrevo.base.ybuts.ToastUtils

/**
 * 省份、城市、区县级别查询
 */
class CityLevelQueryQstqFragment : BaseQstqFragment() {
    /**
     * Main-looper handler, so the delayed EventBus post runs on the UI thread after the activity
     * restart has been requested.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private val adapter by lazy {
        return@lazy BangCityLevelQueryAdapter(R.layout.item_city_level_query)
    }
    var fromType: Int = 0

    private var isClick = false
    private var clickTime = 0L

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvAddressInfo).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.tvGoBackUpOneLevel).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(SpaceDecoration(DimenUtils.dpToPx(6f)))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            if (isClick) {
                return@setOnItemClickListener
            }
            isClick = true
            // Taps closer than 1000 ms are dropped: a tap at 5000 sets clickTime to 5000, a tap at
            // 5600 (600 ms later) is ignored, and a tap at 6100 is accepted.
            if (System.currentTimeMillis() - clickTime < 1000) {
                isClick = false
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            isClick = false
            val item = adapter.data[position] as AdressBean
            // The tapped item's level follows from the null checks: with no province it is a
            // province, with only a province set it is a city, and with both set it is a district.
            if (province.isNull()) {
                //先选择省份
                getCityList(item)
            } else if (city.isNull()) {
                getDistrict(item)
            } else {
                val list = CityManager.loadSavedCities()
                // Only an exact count of 10 is rejected here; addSavedCity returning false is
                // shown with the same message below.
                if (list.size == 10) {
                    ToastUtils.showShort("最多只能添加10个城市")
                    return@setOnItemClickListener
                }
                // Duplicates are matched by code, and TextUtils.equals treats two null codes as
                // equal.
                var hasSame = false
                for (sameItem in list) {
                    if (TextUtils.equals(item.code, sameItem.code)) {
                        hasSame = true
                    }
                }
                if (hasSame) {
                    ToastUtils.showShort("当前城市已存在")
                    return@setOnItemClickListener
                }

                //再选择区县
                val adressManagerBean = AdressManagerBean(city!!.name!!, item.code!!)
                adressManagerBean.province = province!!.name
                adressManagerBean.district = item.name!!
                val isSuccess = CityManager.addSavedCity(adressManagerBean)
                if (isSuccess) {
                    // The event carries the saved cityId and is posted 100 ms later, after the
                    // restart of MainActivity has been started.
                    mHandler.postDelayed({
                        EventBus.getDefault().post(
                            MessageEvent(
                                adressManagerBean.cityId,
                                "city_select"
                            )
                        )
                    }, 100)
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and
                    // removes the activities above it.
                    startActivity(
                        Intent(
                            activity,
                            MainActivity::class.java
                        ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP })
                    activity?.finish()
                } else {
                    ToastUtils.showShort("最多只能添加10个城市")
                }
            }
        }
        ClickBinder.bindClickWithInterval(
            requireView().findViewById<ImageView>(R.id.tvGoBackUpOneLevel),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    backupOneLevel()
                }
            }, 1L
        )
        // The grid always starts at the province level.
        getProvince()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_city_level_query
    }

    /**
     * The button is hidden while no province is chosen, so this normally runs only at the city or
     * district level. From districts it clears city and reloads the province's cities; from cities
     * it clears province and reloads all provinces.
     */
    private fun backupOneLevel() {
        Log.i("LocationUtils", "" + (province!!.name ?: ""))
        if (province.isNull()) {
            return
        }
        if (city.isNotNull()) {
            city = null
            getCityList(province!!)
        } else if (province.isNotNull()) {
            province = null
            getProvince()
        }
    }

    /**
     * A non-null city implies a non-null province, because getDistrict is reached only after a
     * province has been chosen.
     */
    private var province: AdressBean? = null
    private var city: AdressBean? = null

    /**
     * The province is stored before setTitleInfo runs, so the header already shows the new level.
     */
    private fun getCityList(item: AdressBean) {
        val list = CityManager.getCitiesByProvinceCode(item.code!!)
        province = item
        adapter.setNewInstance(list)
        setTitleInfo()
    }

    private fun getDistrict(item: AdressBean) {
        val list = CityManager.getDistrictsByCityCode(item.code!!)
        city = item
        adapter.setNewInstance(list)
        setTitleInfo()
    }

    private fun getProvince() {
        val list = CityManager.getAllProvinces()
        // The provinces are copied into a new mutable list before setNewInstance replaces the
        // adapter data.
        adapter.setNewInstance(list.toMutableList())
        setTitleInfo()
    }

    /**
     * With a province and no city, the header reads the province name followed by a trailing
     * separator.
     */
    private fun setTitleInfo() {
        if (province.isNull()) {
            requireView().findViewById<TextView>(R.id.tvAddressInfo).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.tvGoBackUpOneLevel).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvAddressInfo).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tvGoBackUpOneLevel).visibility = View.VISIBLE
            val text = "${province?.name ?: ""}、${city?.name ?: ""}"
            requireView().findViewById<TextView>(R.id.tvAddressInfo).text = text
        }
    }

    /**
     * All loading happens in initView.
     */
    override fun initData() {
    }
}
