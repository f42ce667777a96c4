/*
 * Keeps a user's saved city list and looks places up in a province, city and district tree. The
 * saved list is stored as a Gson JSON string under "city_manager" in KeyValueStore, and every
 * method that changes it reloads it with loadSavedCities, edits the entries and writes them back
 * with saveCityList. Tree lookups go through loadAllProvinces, which uses ProvinceCache and parses
 * a bundled asset only when the cache is null or empty. The location city always gets cityId 1 and
 * the first slot, and other cities get ids from a counter that starts at 2.
 */
package app.aqi.view

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xy.tool.sunny.app.QstqMyApplication
import com.xy.tool.sunny.bean.AdressBean
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.AdressProvince
import com.xy.tool.sunny.bean.CityBean
import app.aqi.cache.ProvinceCache
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Holds no fields of its own; all state lives in KeyValueStore and ProvinceCache, so each call
 * works on whatever was last written there.
 */
object AdressManagerUtils {

    /**
     * 设置已存为默认城市
     */
    fun setDefaultCity(adressManagerBean: AdressManagerBean): Boolean {
        // Any exception thrown while loading, parsing or saving becomes a false result instead of
        // reaching the caller.
        return try {
            //需要更新的城市列表
            val cityList = loadSavedCities()
            // Every entry is cleared first and only entries whose cityId matches are set, so with
            // no match no entry stays default.
            if (cityList.isNotEmpty()) {
                for (item in cityList) {
                    item.isDefault = false
                    if (item.cityId == adressManagerBean.cityId) {
                        item.isDefault = true
                    }
                }
            }

            // saveCityList ignores an empty list, so with nothing saved this call writes nothing.
            saveCityList(cityList)
            //获取定位城市
            val locatonCity = cityList.firstOrNull { cityItem ->
                cityItem.isLocation
            }

            //获取默认城市
            val defaultCity = cityList.firstOrNull { cityItem ->
                cityItem.isDefault
            }

            //城市名称组合
            val cityCodeSet = LinkedHashSet<String>()
            if (locatonCity != null && !TextUtils.isEmpty(locatonCity.city)) {
                cityCodeSet.add(locatonCity.city?:"")
            }
            if (defaultCity != null && !TextUtils.isEmpty(defaultCity.city)) {
                if (!TextUtils.equals(
                        defaultCity.city,
                        locatonCity?.city?:""
                    )
                ) {
                    //默认城市不是定位城市
                    cityCodeSet.add(defaultCity.city!!)
                }
            }

            // True once the loop and save have finished without throwing.
            true
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * 根据城市名称搜索城市列表
     */
    fun searchCitiesByName(name: String): List<AdressManagerBean> {
        // Matching is a plain substring test on names, so an empty name matches every district and
        // every city in the tree.
        val cities = ArrayList<AdressManagerBean>()
        //所有省份
        val provinces = loadAllProvinces()
        if (provinces != null && provinces.size > 0) {
            for (provinceItem in provinces) {

                //获取省份下面市
                if (provinceItem.cityList != null && provinceItem.cityList!!.size > 0) {
                    val cityList = provinceItem.cityList
                    if (cityList!!.isNotEmpty()) {
                        for (cityItem in cityList) {

                            //获取市下面的县级列表
                            if (cityItem.areaList != null && cityItem.areaList!!.size > 0) {
                                // Within each city, its district matches are added before the
                                // city's own match.
                                val districtList = cityItem.areaList

                                if (districtList!!.isNotEmpty()) {
                                    for (district in districtList) {
                                        if (district.name!!.contains(name)) {
                                            // A district hit carries the city's name but the
                                            // district's code, plus the district and province
                                            // names.
                                            val city = AdressManagerBean(cityItem.name!!, district.code!!)
                                            city.apply {
                                                this.district = district.name!!
                                                this.province = provinceItem.name
                                            }
                                            cities.add(city)
                                        }
                                    }
                                }
                            }
                            //市级名称匹配
                            if (cityItem.name!!.contains(name)) {
                                // A city-level hit uses the city's own code and leaves district
                                // unset, which is how it differs from a district hit.
                                val city = AdressManagerBean(cityItem.name!!, cityItem.code!!)
                                city.apply {
                                    this.province = provinceItem.name
                                }
                                cities.add(city)
                            }
                        }
                    }
                }
            }
        }
        return cities
    }

    /**
     * 根据城市编码获取城市名称
     */
    fun getCityNameByCode(code: String?): String {
        // Stays empty when no city code matches.
        var findName = ""

        //所有省份
        val provinces = loadAllProvinces()
        if (provinces != null && provinces.size > 0) {
            for (provinceItem in provinces) {
                //获取省份下面的市
                if (provinceItem.cityList != null && provinceItem.cityList!!.size > 0) {
                    val cityList = provinceItem.cityList

                    if (cityList!!.isNotEmpty()) {
                        for (cityItem in cityList) {
                            // Only the city level is checked, not provinces or districts. The loop
                            // does not break, so if a code repeats the last match wins, and a null
                            // code matches a city whose code is also null.
                            if (TextUtils.equals(code, cityItem.code)) {
                                findName = cityItem.name!!
                            }
                        }
                    }
                }
            }
        }

        return findName
    }

    /**
     * 获取保存的城市列表
     */
    fun loadSavedCities(): MutableList<AdressManagerBean> {
        // A missing or empty value yields a new empty list that the caller may fill and save.
        val cityJson = KeyValueStore.getString("city_manager")
        return if (TextUtils.isEmpty(cityJson)) {
            ArrayList<AdressManagerBean>()
        } else {
            // The TypeToken keeps the generic element type at runtime so Gson builds
            // AdressManagerBean objects rather than generic maps.
            val listType = object : TypeToken<MutableList<AdressManagerBean>>() {

            }.type
            Gson().fromJson(cityJson, listType)
        }
    }

    /**
     * 保存城市管理城市列表
     */
    fun saveCityList(cites: MutableList<AdressManagerBean>) {
        // Returning early leaves the stored list as it was, so clearing the list needs an explicit
        // write of "" as in removeSavedCity.
        if (cites.isEmpty()) {
            return
        }
        KeyValueStore
            .putString(
                "city_manager",
                Gson().toJson(cites)
            )
    }

    /**
     * 加载保存的定位城市
     */
    fun getLocationCity(): AdressManagerBean? {
        // Returns the first stored entry flagged isLocation, or null when none is flagged or
        // nothing is saved.
        var locationCity: AdressManagerBean? = null

        //获取原城市管理列表
        val oldCities = loadSavedCities()

        //查找原定位城市
        if (oldCities.size > 0) {
            for (cityItem in oldCities) {
                if (cityItem.isLocation) {
                    locationCity = cityItem
                    break
                }
            }
        }
        return locationCity
    }

    /**
     * 从城市管理列表中查询定位城市
     */
    fun findLocationCity(cities: List<AdressManagerBean>): AdressManagerBean? {
        // Same scan as getLocationCity but over a list the caller already holds, so it costs no
        // extra load.
        var locationCity: AdressManagerBean? = null

        //查找原定位城市
        if (cities.size > 0) {
            for (cityItem in cities) {
                if (cityItem.isLocation) {
                    locationCity = cityItem
                    break
                }
            }
        }
        return locationCity
    }

    /**
     * 获取所有省份
     */
    fun getAllProvinces(): List<AdressBean> {
        // Copies the provinces into a new list typed as AdressBean; it is empty when the tree
        // could not be loaded.
        val adressList = ArrayList<AdressBean>()
        val provinces = loadAllProvinces()
        if (provinces == null || provinces.isEmpty()) {
            return adressList
        }
        for (province in provinces)
            adressList.add(province!!)
        return adressList
    }

    /**
     * 读取Assets中的文件
     */
    fun readAssetFile(name: String?): String {
        // Any failure, including a missing asset or a null name, is printed and leaves the text
        // read so far, often an empty string.
        val sb = StringBuilder()
        try {
            val am = QstqMyApplication.sharedInstance.assets
            val `is` = am.open(name!!)
            val isr = InputStreamReader(`is`)
            val reader = BufferedReader(isr)
            var line: String? = null
            // The lambda assigns and returns the line so the loop stops at end of stream; lines
            // are joined without separators, which is fine for JSON. Closing the reader closes
            // the stream under it.
            reader.use {
                while ({line = reader.readLine(); line}() != null) {
                    sb.append(line)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return sb.toString()
    }

    /**
     * 加载所有省份数据，缓存为空时从Assets读取
     */
    fun loadAllProvinces(): List<AdressProvince>? {
        // The cache is tried first so the asset is read and parsed at most once while the cache
        // holds data.
        var localProvinces: List<AdressProvince>? = ProvinceCache
            .getInstance()
            .getProvinces()
        if (localProvinces == null || localProvinces.isEmpty()) {
            // Resetting to null means a failed parse returns null rather than the empty list from
            // the cache.
            localProvinces = null
            try {
                val listType = object : TypeToken<List<AdressProvince>>() {

                }.type
                val jsonStr = readAssetFile("pca_202008_ft_v1.json")
                // Gson returns null for empty input, so an unreadable asset reaches the cache and
                // the caller as null.
                val data = Gson().fromJson<MutableList<AdressProvince>>(jsonStr,listType)
                localProvinces = data
                ProvinceCache.getInstance().saveProvinces(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // May be null, which is why every lookup above checks for null before iterating.
        return localProvinces
    }

    /**
     * 添加保存的城市
     */
    fun addSavedCity(cityEntity: AdressManagerBean): Boolean {
        //获取原城市管理列表
        val oldCities = loadSavedCities()
        //判断保存的数量,最多不能超过10个
        if (oldCities.size == 10) {
            // The list is capped at 10 entries; the check is for exactly 10, and the id counter is
            // left untouched when the add is refused.
            return false
        }

        //id自增
        var cityId = KeyValueStore.getInt("city_id")
        // A stored value below 1 starts the ids at 2 and any other value is incremented; for
        // example 0 gives 2 and 5 gives 6. Id 1 stays free for the location city, and ids are not
        // reused after a removal.
        if (cityId < 1) {
            cityId = 2
        } else {
            cityId += 1
        }
        cityEntity.cityId = cityId
        KeyValueStore.putInt("city_id", cityId)

        //如果没有保存默认城市，设置新保存的为默认城市

        if (oldCities.firstOrNull { it.isDefault } == null) {
            // The first city added while no entry is default becomes the default.
            cityEntity.isDefault = true
        }
        // Null parts become empty, so province "A", city null and district "B" give the address
        // "AB".
        cityEntity.address = "${cityEntity.province?:""}${cityEntity.city?:""}${cityEntity.district?:""}"
        //添加城市到列表
        oldCities.add(cityEntity)
        //保存城市
        saveCityList(oldCities)
        //默认城市
        val defaultCity = oldCities.firstOrNull { it.isDefault }
        //定位城市
        val locationCity = oldCities.firstOrNull { it.isLocation }
        val cityWeatherCodeSet = LinkedHashSet<String?>()
        if (locationCity != null && !TextUtils.isEmpty(locationCity.city)) {
            cityWeatherCodeSet.add(locationCity.city)
        }
        if (defaultCity != null &&
            TextUtils.isEmpty(defaultCity.city)) {
            if (!TextUtils.equals(
                    defaultCity.city,
                    locationCity?.city ?: ""
                )
            ) {
                //默认城市不是定位城市
                cityWeatherCodeSet.add(defaultCity.city!!)
            }
        }

        // Returns true once the city is saved; only the cap makes this method return false.
        return true

    }

    /**
     * 删除保存的城市
     */
    fun removeSavedCity(adressManagerBean: AdressManagerBean): Boolean {
        // Exceptions during load or save turn into false.
        return try {
            val oldCities = loadSavedCities()
            var removeCity: AdressManagerBean? = null
            // The last entry with a matching cityId is removed and at most one entry goes; with no
            // match the list is rewritten unchanged.
            for (i in oldCities) {
                if (i.cityId==adressManagerBean.cityId) {
                    removeCity = i
                }
            }
            if (removeCity != null) {
                oldCities.remove(removeCity)
            }
            if (oldCities.size>0) {
                saveCityList(oldCities)
            } else {
                // Needed because saveCityList skips empty lists; after this write loadSavedCities
                // returns an empty list.
                KeyValueStore.putString("city_manager", "")
            }
            true
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * 更新保存的城市当前是否显示
     */
    fun updateSavedCity(city: AdressManagerBean, isCurrentShow: Boolean) {
        // Exceptions are swallowed, so the caller cannot tell whether the update was saved.
        try {
            var oldCities = loadSavedCities()
            for (i in oldCities) {
                // When isCurrentShow is true every entry is cleared first, so only the matching
                // entry ends up shown; when false, the other entries keep their flags.
                if (isCurrentShow) {
                    i.isCurrentShow = false
                }
                if (i.cityId==city.cityId) {
                    // The entry is shown if either the passed city or the argument says so.
                    i.isCurrentShow = city.isCurrentShow || isCurrentShow
                    // Only these display fields are copied from the passed city; name, code and
                    // default flags stay as stored.
                    i.iconId = city.iconId
                    i.weatherRange = city.weatherRange
                    i.type = city.type
                }
            }
            //保存
            saveCityList(oldCities)
        }catch (ex:Exception){
        }

    }

    /**
     * 获取默认城市列表
     */
    fun getDefaultCityList(): MutableList<AdressManagerBean> {

        // Returns a new list of 20 fixed name and code pairs on each call; nothing is saved and no
        // province, district or cityId is set.
        val cityList = ArrayList<AdressManagerBean>()

        cityList.add(AdressManagerBean("上海市", "310000"))

        cityList.add(AdressManagerBean("北京市", "110000"))

        cityList.add(AdressManagerBean("杭州市", "330100"))

        cityList.add(AdressManagerBean("成都市", "510100"))

        cityList.add(AdressManagerBean("广州市", "440100"))

        cityList.add(AdressManagerBean("深圳市", "440300"))

        cityList.add(AdressManagerBean("武汉市", "420100"))

        cityList.add(AdressManagerBean("重庆市", "500000"))

        cityList.add(AdressManagerBean("西安市", "610100"))

        cityList.add(AdressManagerBean("香港特别行政区", "810000"))

        cityList.add(AdressManagerBean("南京市", "320100"))

        cityList.add(AdressManagerBean("三亚市", "460200"))

        cityList.add(AdressManagerBean("厦门市", "350200"))

        cityList.add(AdressManagerBean("长沙市", "430100"))

        cityList.add(AdressManagerBean("苏州市", "320500"))

        cityList.add(AdressManagerBean("天津市", "120000"))

        cityList.add(AdressManagerBean("澳门特别行政区", "820000"))

        cityList.add(AdressManagerBean("郑州市", "410100"))

        cityList.add(AdressManagerBean("青岛市", "370200"))

        cityList.add(AdressManagerBean("哈尔滨市", "230100"))

        return cityList

    }


    /**
     * 根据省份的编码获取城市集合
     */
    fun getCitiesByProvinceCode(code: String): MutableList<AdressBean>? {

        // Always returns a list, empty when the tree is missing or the code matches no province,
        // despite the nullable return type.
        val cityList = ArrayList<AdressBean>()
        //所有省份
        val provinces = loadAllProvinces()
        if (provinces == null || provinces.isEmpty()) {
            return cityList
        }
        for (provinceItem in provinces) {
            if (!TextUtils.equals(code, provinceItem.code)) continue
            //获取省份下面的市
            if (provinceItem.cityList != null && provinceItem.cityList!!.size > 0) {
                val cities = provinceItem.cityList
                if (cities!!.isNotEmpty()) {
                    for (cityItem in cities) {
                        cityList.add(cityItem)
                    }
                }
                // The break is reached only for a matching province that has cities, so a matching
                // province without cities lets the scan continue.
                break
            }
        }
        return cityList
    }

    /**
     * 根据城市编码获取区县集合
     */
    fun getDistrictsByCityCode(code: String): MutableList<AdressBean>? {
        // Returns the districts of the first city whose code matches, searching every province in
        // order; the list is empty if nothing matches.
        val districtList = ArrayList<AdressBean>()
        //所有省份
        val provinces = loadAllProvinces()
        if (provinces == null || provinces.isEmpty()) {
            return districtList
        }
        for (provinceItem in provinces) {
            //获取省份下面的市
            if (provinceItem.cityList == null || provinceItem.cityList!!.size <= 0) continue
            val cities = provinceItem.cityList
            if (cities!!.isNotEmpty()) {
                //匹配当前市
                val city = cities.firstOrNull { TextUtils.equals(code, it.code) }
                if (city == null) continue
                //拿到区县
                val districts=city.areaList
                if (districts != null && districts.isNotEmpty()) {
                    for (i in districts){
                        districtList.add(i)
                    }
                }
                // Stops at the first matching city even when it has no districts.
                break
            }
        }
        return districtList
    }

    /**
     * 根据城市code取城市地址
     */

    fun getAddressByCode(code: String?): String {
        // Reads the saved list, not the tree, and returns an empty string when no saved code
        // matches; if codes repeat, the last match wins.
        var adress: String = ""
        val cityList = loadSavedCities()
        if (cityList!=null && cityList.size>0) {
            for (cityItem in cityList) {
                if (TextUtils.equals(code, cityItem.code)) {
                    adress=cityItem.address!!
                }
            }
        }
        return adress
    }

    /**
     * 保存定位城市
     */
    fun saveLocationCity(cityBean: CityBean): Int {

        //获取原城市管理列表
        val oldCities = loadSavedCities()

        //查找原定位城市
        val oldLocationCity: AdressManagerBean? = findLocationCity(oldCities)
        //默认城市
        var defaultCity = oldLocationCity?.isDefault?:false
        //原定位城市与定位城市相同直接返回
        if (TextUtils.equals(cityBean.city?:"", oldLocationCity?.city?:"")
            && TextUtils.equals(cityBean.district?:"",oldLocationCity?.district?:"")) {
            // Null fields compare as empty strings, so with no old location city, a cityBean whose
            // city and district are both empty also returns 2 without saving.
            return 2

        }
        // The new entry keeps the old location city's default flag and is forced to default when
        // the list is empty or no entry is default.
        if (oldCities.isNotEmpty()) {
            if (oldCities.none { it.isDefault }) {
                defaultCity = true
            }
        } else {
            defaultCity = true
        }
        //新定位城市
        val newLocationCity = AdressManagerBean(
            cityBean.city!!,
            cityBean.code!!
        )
        newLocationCity.province = cityBean.province?:""
        newLocationCity.district = cityBean.district?:""
        newLocationCity.isLocation = true
        // A full list of 10 rejects a new location city with 0 only when there is no old location
        // city to swap out; replacing it keeps the count at 10.
        if (oldCities.size == 10 && oldLocationCity == null) {
            return 0
        }
        //如果之前有定位，先移除
        if (oldLocationCity != null) {
            // Removing the old entry before inserting keeps one location city in the list and the
            // count unchanged.
            oldCities.remove(oldLocationCity)
        }
        newLocationCity.apply {
            // Id 1 is fixed for the location city, and addSavedCity's counter never hands it out.
            this.cityId = 1
            this.isDefault = defaultCity
            this.address = "${this.province?:""}${this.city?:""}${this.district?: ""}"
        }
        //保存定位城市到第一个位置
        oldCities.add(0, newLocationCity)

        //保存城市
        saveCityList(oldCities)

        //默认城市
        val defaultCityItem= oldCities.firstOrNull { it.isDefault }
        if (!TextUtils.isEmpty(newLocationCity.city)) {
            Log.i("CityUtils", newLocationCity.city ?: "")
            if (defaultCityItem != null &&
                !TextUtils.isEmpty(defaultCityItem.city)
            ) {
                defaultCityItem.city
            }
        }

        // 1 means the new location city was saved; 2 means it matched the stored one, and 0 means
        // the list was full with no location city to replace.
        return 1
    }
}
