/*
 * Stores up to 20 NetSpeedBean records, newest first, as one Gson JSON string under a single
 * KeyValueStore key. Each add reads, changes and rewrites the whole list.
 */
package com.xy.tool.sunny.ui.connect.netspeed

import app.aqi.view.KeyValueStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * @Package       com.xy.tool.sunny.ui.connect.netspeed
 */
object NetSpeedHistoryUtils {
    private const val KEY_HISTORY_LIST = "net_speed_history_list"
    fun addNetSpeed(bean: NetSpeedBean){
        val historyList = getHistoryList()
        // At 20 or more entries, the last (oldest) is dropped before inserting at index 0. For
        // example, 20 entries become 19, then 20 again.
        if (historyList.size >=20){
            historyList.removeAt(historyList.size-1)
            historyList.add(0,bean)
        }else{
            historyList.add(0,bean)
        }
        KeyValueStore.putString(KEY_HISTORY_LIST,Gson().toJson(historyList))
    }

    fun getHistoryList(): MutableList<NetSpeedBean> {
        val historyString = KeyValueStore.getString(KEY_HISTORY_LIST)
        // A missing or empty string, or JSON that parses to null or an empty list, yields a fresh
        // mutable list that callers can add to.
        if (historyString.isNullOrEmpty()){
            return mutableListOf()
        }else{
            val historyList: MutableList<NetSpeedBean>? = Gson().fromJson<MutableList<NetSpeedBean>>(historyString, object : TypeToken<MutableList<NetSpeedBean>>() {}.type)
            return if (historyList.isNullOrEmpty()){
                mutableListOf()
            }else{
                historyList
            }
        }
    }

    fun removeAll() {
        // Clears by writing an empty string instead of deleting the key; getHistoryList treats
        // this as no history.
        KeyValueStore.putString(KEY_HISTORY_LIST,"")
    }
}
