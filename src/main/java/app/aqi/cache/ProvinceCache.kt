package app.aqi.cache

import com.xy.tool.sunny.bean.AdressProvince

/** Keeps the parsed province list in memory, so the asset is read at most once per process. */
class ProvinceCache private constructor() {

    /**
     * Null until something is saved; saving null returns to that state.
     */
    private var provinces: List<AdressProvince>? = null

    /**
     * Returns the stored list itself, not a copy.
     */
    fun getProvinces(): List<AdressProvince>? = provinces

    fun saveProvinces(list: List<AdressProvince>?) {
        provinces = list
    }

    companion object {
        private val instance = ProvinceCache()

        fun getInstance(): ProvinceCache = instance
    }
}
