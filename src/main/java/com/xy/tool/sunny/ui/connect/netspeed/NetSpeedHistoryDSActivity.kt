/*
 * Shows the saved network speed history in a vertical list, newest first, and offers a delete icon
 * that clears it all. initView wires the status bar, the back and delete clicks and the adapter,
 * then calls getDataList. getDataList must run after the adapter is assigned, or its safe call
 * skips the update. Deleting runs loadInterAd first, then a confirmation dialog whose sure
 * callback empties storage and reloads the list. initData separately loads LuckSource into
 * fl_container when both YSky checks pass.
 */
package com.xy.tool.sunny.ui.connect.netspeed

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.common.loadInterAd
import com.gyf.immersionbar.ImmersionBar
import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity

/**
 * @Package       com.xy.tool.sunny.ui.connect.netspeed
 */
class NetSpeedHistoryDSActivity : BaseQstqActivity() {

    var adapter: NetSpeedHistoryAdapter? = null

    /**
     * Re-reads the whole history from NetSpeedHistoryUtils each time, so it runs once at startup
     * and again after a clear-all.
     */
    fun getDataList(){
        val dataList = NetSpeedHistoryUtils.getHistoryList()
        // The delete icon is visible only while at least one record exists.
        if(dataList.isEmpty()){
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        }else{
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
        }
        // The safe call does nothing while adapter is still null, before initView assigns it.
        adapter?.setNewInstance(dataList)
    }

    override fun initData() {
        // Nothing is loaded into fl_container unless both YSky checks return true.
        if(YSky.getYIsShow() && YSky.isYTagApp()){
            val builder =
                LuckSource.Builder(this, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE)))
            builder.setViewGroup(findViewById<FrameLayout>(R.id.fl_container))
                .setPreload(true).builder().load()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<FrameLayout>(R.id.rl_main_top))

        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(false)
        immersionBar.init()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_delete),object :ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                // The dialog is built only inside loadInterAd's callback.
                this@NetSpeedHistoryDSActivity.loadInterAd {
                    val dsDialog = DeleteNetSpeedDialogDS(this@NetSpeedHistoryDSActivity)
                    dsDialog.setOnSelectButtonListener(object :DeleteNetSpeedDialogDS.OnSelectButtonListener{
                        override fun sure() {
                            // removeAll stores an empty string, which getHistoryList returns as an
                            // empty list, so this reload hides the delete icon.
                            NetSpeedHistoryUtils.removeAll()
                            getDataList()
                        }
                    })
                    dsDialog.show()
                }
            }
        })
        adapter = NetSpeedHistoryAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@NetSpeedHistoryDSActivity,RecyclerView.VERTICAL,false)
            adapter = this@NetSpeedHistoryDSActivity.adapter
        }
        adapter!!.setEmptyView(R.layout.empty_view)
        getDataList()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_net_speed_history_ds
    }
}
