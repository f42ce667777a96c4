/*
 * Lists the default cities in a three-column grid and, on a tap, saves the city and restarts the
 * home screen. The tap refuses the city when 10 are already saved or a saved one has the same
 * code. Otherwise it adds the city, posts a city_select event 100 ms later on the main thread, and
 * starts MainActivity as a fresh task before finishing the host activity.
 */
package com.xy.tool.sunny.ui.adress

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.AdressManagerUtils
import app.ui.scale.DimenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrevo.base.ybuts.ToastUtils
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.MessageEvent
import com.xy.tool.sunny.ui.MainActivity
import com.xy.tool.sunny.ui.base.BaseQstqFragment
import com.xy.tool.sunny.view.SpaceDecoration
import org.greenrobot.eventbus.EventBus

/**
 * The hot-cities tab of the city picker: a tap saves the city the way a search result is saved
 * (at most 10 cities, none twice by code) and goes home to show it.
 */
class HotCityQstqFragment : BaseQstqFragment() {
    /**
     * Main-looper handler, so the delayed event is posted on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private val adapter = object : BaseQuickAdapter<AdressManagerBean, BaseViewHolder>(R.layout.item_city_level_query) {
        override fun convert(holder: BaseViewHolder, item: AdressManagerBean) {
            holder.setText(R.id.tv_name, item.city)
        }
    }

    /** Where the picker was opened from; a hot city goes home either way. */
    fun setFromType(type: Int) {
    }

    override fun setLayoutResId(): Int = R.layout.fragment_hot_city

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_hot_city).apply {
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(SpaceDecoration(DimenUtils.dpToPx(6f)))
            adapter = this@HotCityQstqFragment.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val city = adapter.data[position]
            val saved = AdressManagerUtils.loadSavedCities()
            // The check is for exactly 10, the limit the toast states.
            if (saved.size == 10) {
                ToastUtils.showShort("最多只能添加10个城市")
                return@setOnItemClickListener
            }
            // TextUtils.equals counts two null codes as equal, so a city with a null code is
            // refused when any saved city also lacks a code.
            if (saved.any { TextUtils.equals(city.code, it.code) }) {
                ToastUtils.showShort("当前城市已存在")
                return@setOnItemClickListener
            }
            AdressManagerUtils.addSavedCity(city)
            // The event, carrying the city's cityId, fires 100 ms later, after the restart below
            // has been started.
            mHandler.postDelayed({
                EventBus.getDefault().post(MessageEvent(city.cityId, "city_select"))
            }, 100)
            // CLEAR_TASK with NEW_TASK drops the task's activities and starts MainActivity fresh.
            startActivity(Intent(activity, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            })
            activity?.finish()
        }
    }

    override fun initData() {
        adapter.setNewInstance(AdressManagerUtils.getDefaultCityList())
    }
}
