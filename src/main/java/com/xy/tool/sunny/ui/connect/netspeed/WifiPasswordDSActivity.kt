/*
 * Lists Wi-Fi name/password entries that are kept as one JSON array under the "password_list" key
 * of KeyValueStore, in a vertical RecyclerView backed by DSPasswordAdapter. Every change ends in
 * getDataList, which re-reads and re-parses the stored JSON and replaces the adapter's list, so
 * the store holds the real data and the adapter only mirrors it. Tapping an item's name or
 * password copies it to the clipboard. Delete and edit first run loadInterAd. Delete then asks for
 * confirmation and rewrites the stored array; edit opens AddWifiPasswordDSActivity with request
 * code 999, and its result triggers a reload.
 */
package com.xy.tool.sunny.ui.connect.netspeed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrevo.base.YSky
import com.talrevo.base.yuts.YMmkvUtils
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseQstqActivity
import com.xy.tool.sunny.ui.connect.DeletePasswordDialogDS
import com.xy.tool.sunny.ui.connect.PasswordInfo
import com.xy.tool.sunny.ui.connect.adapter.DSPasswordAdapter

import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.KeyValueStore
import app.common.loadInterAd
import org.jetbrains.anko.startActivityForResult

class WifiPasswordDSActivity : BaseQstqActivity() {


    /**
     * Created in initView; getDataList and the item click handler dereference it with !!, so they
     * must run only after initView has assigned it.
     */
    var adapter: DSPasswordAdapter? = null

    /**
     * Reads, changes and writes back the whole stored array: it parses the JSON, drops the entry
     * whose id matches, serializes the rest back and reloads the list. Only the first entry with a
     * matching id is removed, so with duplicate ids one copy stays. An unknown id saves the list
     * unchanged.
     */
    fun deletePass(data: PasswordInfo) {
        // 获取当前密码列表数据
        val passwordListJson = KeyValueStore.getString("password_list")
        val passwordList =
            Gson().fromJson<MutableList<PasswordInfo>>(
                passwordListJson,
                object : TypeToken<MutableList<PasswordInfo>>() {}.type
            )
        // 查找要删除的密码
        passwordList.find { it.id == data.id }?.let { passwordData ->
            // 删除密码数据
            passwordList.remove(passwordData)
        }
        // 将删除后的密码列表保存回本地
        val passwordListUpdatedJson = Gson().toJson(passwordList)
        KeyValueStore.putString("password_list", passwordListUpdatedJson)
        getDataList()
    }

    /**
     * A null or empty stored string and a parsed empty array both give the adapter an empty list,
     * which lets the empty view set in initView appear.
     */
    private fun getDataList() {
        val list = KeyValueStore.getString("password_list")
        if (list.isNullOrEmpty()) {
            adapter!!.setNewInstance(ArrayList())
        } else {
            val passwordList =
                Gson().fromJson<MutableList<PasswordInfo>>(
                    list,
                    object : TypeToken<MutableList<PasswordInfo>>() {}.type
                )
            if (passwordList.isNotEmpty()) {
                adapter!!.setNewInstance(passwordList)
            } else {
                adapter!!.setNewInstance(ArrayList())
            }
        }
    }

    /**
     * The native ad is loaded into fl_a_container only when both YSky checks pass; otherwise
     * nothing is loaded.
     */
    override fun initData() {
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            val adSlot =
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            LuckSource.Builder(this, adSlot)
                .setViewGroup(findViewById(R.id.fl_a_container))
                .setPreload(true)
                .builder()
                .load()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        YMmkvUtils.set("isFirst", true)
        YMmkvUtils.set("isFirst1", true)
        StatusBarHelper.attach(this, findViewById(R.id.rl_top))
        StatusBarHelper.setStatusBarDarkMode(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // Must come before the getDataList call at the end of this method, which uses adapter!!.
        adapter = DSPasswordAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setEmptyView(R.layout.netspeed_layout_empty)
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as PasswordInfo
            when (view.id) {
                R.id.tv_wifi_name -> {
                    val clipboard =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Label", data.name)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
                }

                R.id.tv_wifi_ps -> {
                    val clipboard =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Label", data.password)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
                }

                R.id.tv_wifi_delete -> {
                    loadInterAd {
                        var dialog = DeletePasswordDialogDS(this, data.name!!)
                        dialog.setOnSelectButtonListener(object :
                            DeletePasswordDialogDS.OnSelectButtonListener {
                            override fun sure() {
                                // Storage changes only from the dialog's sure callback, after the
                                // interstitial ad step.
                                deletePass(data)
                            }
                        })
                        dialog.show()
                    }
                }

                R.id.tv_wifi_edit -> {
                    loadInterAd {
                        // Edit passes the row's id as password_id; the add button below passes -1
                        // in the same extra instead of an id.
                        startActivityForResult<AddWifiPasswordDSActivity>(
                            999,
                            "password_id" to data.id
                        )
                    }
                }
            }
        }

        ClickBinder.bindClick(
            findViewById<TextView>(R.id.tv_password_add),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    loadInterAd { startActivityForResult<AddWifiPasswordDSActivity>(999, "password_id" to -1) }
                }
            })
        getDataList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for request 999 whatever the resultCode, so leaving the form without saving
        // still re-reads the store.
        if (requestCode == 999) {
            getDataList()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.netspeed_activity_wifi_password
    }
}
