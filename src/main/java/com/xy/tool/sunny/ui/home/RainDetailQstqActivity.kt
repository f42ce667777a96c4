/*
 * Shows a rain detail screen: a title with the located place's name and a vertical list of
 * forecast days. start stores the day list in the companion's listedDays before it launches the
 * activity, and initView reads that field back, so the list travels through shared static state
 * rather than through the Intent. If the activity is launched without start, the adapter gets
 * whatever listedDays last held, which is null before any start call.
 */
package com.xy.tool.sunny.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.StatusBarHelper
import app.aqi.view.AdressManagerUtils as CityManager
import app.aqi.view.KeyValueStore
import com.xy.tool.sunny.R
import com.xy.tool.sunny.adapter.QstqWeatherRainAdapter
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.weather.MojiForecastBean
import com.xy.tool.sunny.ui.base.BaseQstqActivity

class RainDetailQstqActivity : BaseQstqActivity() {

    var city:AdressManagerBean?= null

    override fun setLayoutId(): Int {
        return R.layout.activity_rain_detail_qstq
    }

    override fun initView(savedInstanceState:Bundle?) {

        StatusBarHelper.attach( this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setStatusBarDarkMode(this, false)
        // Both flags are set to true each time this screen is built.
        KeyValueStore.putBoolean("isFirst", true)
        KeyValueStore.putBoolean("isFirstDay15", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View) {
                finish()
            }
        })

        city = CityManager.getLocationCity()
        if (city != null) {
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            // Shows the most specific non-empty name: district, then city, then province, then an
            // empty string. Example: an empty district and the city "A" show "A".
            findViewById<TextView>(R.id.tv_title).setText(if (city?.district == null || city?.district!!.isEmpty()) if (city?.city == null || city?.city!!.isEmpty()) city?.province ?: "" else city?.city else city?.district)
        } else {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        }

        var weatherAdapter: QstqWeatherRainAdapter = QstqWeatherRainAdapter()

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = weatherAdapter;

        // The list comes from the companion field that start filled.
        weatherAdapter.setNewInstance(listedDays);

    }

    /**
     * Empty; all setup happens in initView.
     */
    override fun initData() {
    }

    companion object {
        /**
         * Shared by all instances, overwritten by each start call and never cleared here.
         */
        var listedDays:MutableList<MojiForecastBean>?= null
        fun start(requireActivity: FragmentActivity,listedDays: MutableList<MojiForecastBean>) {
            this.listedDays = listedDays;
            val intent = Intent(requireActivity, RainDetailQstqActivity::class.java)
            requireActivity.startActivity(intent)
        }
    }

}
