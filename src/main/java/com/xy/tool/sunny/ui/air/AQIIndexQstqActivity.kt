/*
 * Shows a fixed list of six air-quality index bands, from 0-50 up to 301-500, each with a label, a
 * localized description string and an image. initView sets up the status bar, the back button and
 * a vertical layout for the list. initData fills mData and hands it to a QstqAQIIndexAdapter on
 * the same RecyclerView. The screen's layout comes from setLayoutId.
 */
package com.xy.tool.sunny.ui.air

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.adapter.QstqAQIIndexAdapter
import com.xy.tool.sunny.bean.AQIBean
import com.xy.tool.sunny.ui.base.BaseQstqActivity

import app.aqi.view.StatusBarHelper

class AQIIndexQstqActivity : BaseQstqActivity() {

    /**
     * A plain Java field. initData appends to it without clearing, so each further call adds six
     * more rows.
     */
    @JvmField
    val mData = ArrayList<AQIBean>()

    override fun initData() {
        mData.add(AQIBean("0-50优", resources.getString(R.string.aqi_good), R.mipmap.asfg_ys))
        mData.add(AQIBean("51-100良", resources.getString(R.string.aqi_center), R.mipmap.asfg_vs))
        mData.add(AQIBean("101-150轻度污染", resources.getString(R.string.aqi_lightly), R.mipmap.asfg_rs))
        mData.add(AQIBean("151-200中度污染", resources.getString(R.string.aqi_moderately), R.mipmap.asfg_bs))
        mData.add(AQIBean("201-300重度污染", resources.getString(R.string.aqi_soul), R.mipmap.asfg_gs))
        mData.add(
            AQIBean(
                "301-500严重污染",
                resources.getString(R.string.aqi_seriously),
                R.mipmap.asfg_hs
            )
        )
        // A new adapter is made on each call and is reached afterwards only through the
        // RecyclerView's adapter property.
        val adapter: BaseQuickAdapter<AQIBean, BaseViewHolder> = QstqAQIIndexAdapter()
        findViewById<RecyclerView>(R.id.rcv_aqi_index).adapter = adapter
        adapter.setNewInstance(mData)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById(R.id.rl_aqi_index_top))
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rcv_aqi_index).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_aqi_index
    }
}
