package com.xy.tool.sunny.ui.diary

import app.aqi.view.KeyValueStore
import com.google.gson.Gson

/** The diary entries, kept as one JSON list in the key-value store. */
object QstqDiaryUtils {
    private const val KEY = "diary_list"
    private val gson = Gson()

    fun getDiaryList(): MutableList<QstqWriteRecordBean> {
        val json = KeyValueStore.getString(KEY)
        // An empty stored string means no entries.
        if (json.isEmpty()) return mutableListOf()
        return gson.fromJson(json, Array<QstqWriteRecordBean>::class.java).toMutableList()
    }

    /** Adds the entry, or replaces the stored one with its id (an edited entry). */
    fun insertDiary(bean: QstqWriteRecordBean) {
        val list = getDiaryList()
        // Matched by id alone: a bean whose id equals a stored one replaces it in place, and
        // otherwise it is appended.
        val index = list.indexOfFirst { it.id == bean.id }
        if (index >= 0) list[index] = bean else list.add(bean)
        save(list)
    }

    fun deleteDiaryList(bean: QstqWriteRecordBean) {
        // Removes every entry with that id, not just the first.
        save(getDiaryList().filter { it.id != bean.id })
    }

    private fun save(list: List<QstqWriteRecordBean>) {
        KeyValueStore.putString(KEY, gson.toJson(list))
    }
}
