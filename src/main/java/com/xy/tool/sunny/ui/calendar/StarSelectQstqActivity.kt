/*
 * Shows a three-column picker of the star entries in StarTools.list and saves the user's choice. A
 * tap stores the pick's position under "star_position" in KeyValueStore and closes the screen. All
 * wiring happens in initView, and initData does nothing.
 */
package com.xy.tool.sunny.ui.calendar

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.adapter.QstqStarSelectAdapter
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import app.aqi.view.StatusBarHelper
import app.aqi.view.KeyValueStore

class StarSelectQstqActivity : BaseQstqActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // Ties status-bar handling to the top bar view rl_top.
        StatusBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setStatusBarDarkMode(this, true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener { finish() })


        val adapter: BaseQuickAdapter<StarBean, BaseViewHolder> = QstqStarSelectAdapter()
        // Stores the chosen star as a 1-based position, then closes the picker
        adapter.setOnItemClickListener { clickedAdapter, view, position ->
            KeyValueStore.putInt("star_position", position + 1)
            // Example: tapping the first cell (position 0) stores 1, and the ninth cell stores 9.
            clickedAdapter.notifyDataSetChanged()
            finish()
        }
        // Three items per row, scrolling vertically in normal order.
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(
            GridLayoutManager(
                this,
                3,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Loads the entries after the layout manager and adapter are attached.
        adapter.setNewInstance(StarTools.list)
    }

    override fun initData() {
    }


    override fun setLayoutId(): Int {
        return R.layout.qstqactivity_star_select
    }

}
