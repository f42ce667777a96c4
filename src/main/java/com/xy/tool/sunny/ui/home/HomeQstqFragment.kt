/*
 * Shows a swipeable pager with one weather page per saved city, and keeps the toolbar title, the
 * dot indicator and the empty-state layout in step with that list. The list lives in citys and is
 * loaded from CityManager. The inner adapter reads it directly, and each reload is followed by
 * notifyDataSetChanged, usually a page jump, and a title picked from district, then city, then
 * province. Reloads come from EventBus messages and from a one-shot location answer requested in
 * initView; after a city_location message the reload waits until the fragment is shown again. A
 * host can fade the toolbar with change, make it transparent with setTrans, or hide it and lock
 * swiping with hidden.
 */
package com.xy.tool.sunny.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.talrevo.base.YSky
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.R
import com.xy.tool.sunny.app.QstqMyApplication
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.MessageEvent
import com.xy.tool.sunny.ui.adress.CityManagerQstqActivity
import com.xy.tool.sunny.ui.base.BaseQstqFragment
import com.xy.tool.sunny.view.CustomViewPager
import app.aqi.view.StatusBarHelper
import app.aqi.view.AdressManagerUtils as CityManager
import app.aqi.view.ClickBinder
import app.aqi.view.LocationUtils
import java.util.Observable
import java.util.Observer
import kotlin.math.min
import me.relex.circleindicator.CircleIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeQstqFragment : BaseQstqFragment() {

    /**
     * The theme colour with its alpha byte cleared, so change can OR a computed alpha into the top
     * byte. For example, alpha 0x3F gives 0x3F000000 or'd with the colour's RGB.
     */
    var color = ContextCompat.getColor(
        QstqMyApplication.sharedInstance.applicationContext,
        R.color.color_text_Primary_inverse
    ) and 0x00ffffff

    /**
     * Set true by hidden(true) and false by hidden(false).
     */
    var isTop = false

    override fun setLayoutResId(): Int {
        return R.layout.fm_home_qstq_layout
    }

    // Toolbar alpha follows the scroll position, capped at fully opaque
    fun change(fadeHeight: Int, scrollY: Int) {
        var scrollY = scrollY
        // fadeHeight divides below, so callers must pass a non-zero value.
        val newh = min(fadeHeight, scrollY)
        if (newh > fadeHeight) {
            scrollY = fadeHeight
        } else {
            scrollY = newh
        }
        // The alpha is min(fadeHeight, scrollY) * 255 / fadeHeight, so it stays within 0..255. For
        // example, fadeHeight = 400 and scrollY = 100 give 63 (0x3F); any scrollY of 400 or more
        // gives 255.
        var alp = scrollY * 255 / fadeHeight
        var newcolor = alp shl 24 or (color)
        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(newcolor)
    }

    /**
     * Hiding both removes the toolbar and turns off swiping between cities; showing restores both.
     */
    fun hidden(hidden: Boolean) {
        if (hidden) {
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility=View.GONE
            isTop = true
            requireView().findViewById<CustomViewPager>(R.id.viewpager)
                .setScroll(false)
        } else {
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility=View.VISIBLE
            requireView().findViewById<CustomViewPager>(R.id.viewpager)
                .setScroll(true)
            isTop = false


        }
    }

    override fun initData() {
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        EventBus.getDefault().register(this)
        citys = CityManager.loadSavedCities()
        StatusBarHelper.attach(requireActivity(),requireView().findViewById<Toolbar>(R.id.toolbar))
        viewpagerAdapter = MyViewPagerAdapter(childFragmentManager)
        requireView().findViewById<CustomViewPager>(R.id.viewpager).adapter = viewpagerAdapter
        requireView().findViewById<CircleIndicator>(R.id.indicator)
            .setViewPager(requireView().findViewById<CustomViewPager>(R.id.viewpager))
        requireView().findViewById<Toolbar>(R.id.toolbar).visibility=View.VISIBLE
        setIndicatorVisibility()
        // With no saved cities, the error layout and the app name are shown and no location is
        // requested.
        if (citys!!.size == 0) {
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tvHeadAddress).setText(getString(R.string.app_name) ?: "")
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.GONE
            // Keeps one neighbouring city page on each side alive.
            requireView().findViewById<CustomViewPager>(R.id.viewpager).setOffscreenPageLimit(1)
            requireView().findViewById<AppCompatTextView>(R.id.tvHeadAddress).setText(
                if(!TextUtils.isEmpty(citys!![0].district)){
                    citys!![0].district
                }else if(!TextUtils.isEmpty(citys!![0].city)){
                    citys!![0].city
                }else{
                    citys!![0].province ?: ""
                }
            )

            // A location fix is requested only when at least one city is already saved.
            requestLocation()
        }
        // Lets the indicator redraw its dots whenever notifyDataSetChanged runs after a reload.
        viewpagerAdapter.registerDataSetObserver(requireView().findViewById<CircleIndicator>(R.id.indicator).dataSetObserver)
        requireView().findViewById<CustomViewPager>(R.id.viewpager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Remembered so toCityManager can mark the city on screen.
                    mPosition = position
                    requireView().findViewById<AppCompatTextView>(R.id.tvHeadAddress).setText(
                        if(!TextUtils.isEmpty(citys!!.get(position).district)){
                             citys!!.get(position).district
                        }else if(!TextUtils.isEmpty(citys!!.get(position).city)){
                             citys!!.get(position).city
                        }else{
                            citys!!.get(position).province ?: ""
                        }
                    )


                    // Tells other subscribers which city is now selected, using the tag "up".
                    EventBus.getDefault().post(MessageEvent(citys!!.get(position).cityId, "up"))
                    if (YSky.getYIsShow() && YSky.isYTagApp()) {
                        // When both flags are true, an interstitial is loaded each time the page
                        // changes. A source value of 7 passes a null bean; any other value looks
                        // one up by position id.
                        LuckSource.Builder(
                            requireActivity(),
                            if (YSky.getAppLuckSource() == 7) null else {
                                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                            }
                        )
                            .setPreload(true)
                            .setYResultCallBack(object : YResultCallBack {
                                override fun onClose() {
                                }

                                override fun onSuccess() {
                                }

                            })
                            .builder().load()
                    }


                }

            })
        // The add icon and the address bar both open the city manager through the same path.
        ClickBinder.bindClick(requireView().findViewById<AppCompatImageView>(R.id.ivHomeAddAddress), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                toCityManager()
            }
        })

        ClickBinder.bindClick(requireView().findViewById<LinearLayout>(R.id.llAddress), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                toCityManager()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // A location request still waiting for its answer is dropped with this tab.
        LocationUtils.getInstance().deleteObserver(locationObserver)
    }

    /**
     * Opens the city manager. When both flags are true, the activity is started only from the
     * interstitial's onClose, so nothing opens until that callback runs.
     */
    private fun toCityManager() {
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            LuckSource.Builder(
                requireActivity(),
                if (YSky.getAppLuckSource() == 7) null else {
                    YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                }
            )
                .setPreload(true)
                .setYResultCallBack(object : YResultCallBack {
                    override fun onClose() {


                        // Marks the city on screen as current before leaving. The size check skips
                        // this when mPosition is past the end of a shorter reloaded list.
                        citys?.let {
                            if (it.size > mPosition)
                                CityManager.updateSavedCity(it[mPosition], true)
                        }
                        startActivity(
                            Intent(
                                requireActivity(),
                                CityManagerQstqActivity::class.java
                            )
                        )

                    }

                    override fun onSuccess() {

                    }

                })
                .builder().load()
        } else {

            citys?.let {
                if (it.size > mPosition)
                    CityManager.updateSavedCity(it[mPosition], true)
            }
            startActivity(Intent(requireActivity(), CityManagerQstqActivity::class.java))

        }


    }

    /**
     * Shared with the adapter. It is null until initView, and each reload replaces the whole list.
     */
    private var citys: MutableList<AdressManagerBean>? = null
    /**
     * Set by a city_location message and cleared by onHiddenChanged, which reloads only once per
     * message.
     */
    private var locationFlag = false

    /**
     * Runs on the main thread because it touches views. Any other value of login is ignored.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: MessageEvent) {
        when (s.login) {
            "city_location" -> {
                Log.i("HomeFragment", "===city_location")
                // No reload here: onHiddenChanged performs it the next time the fragment becomes
                // visible.
                locationFlag = true
            }
            "city_select" -> {
                var code = s.code
                Log.i("HomeFragment", "===${code}")
                citys = CityManager.loadSavedCities()
                viewpagerAdapter.notifyDataSetChanged()
                requireView().findViewById<CustomViewPager>(R.id.viewpager).setOffscreenPageLimit(1)
                // Stays 0 if no city matches code. For example, ids [a, b, c] and code b give 1.
                // If several match, the last one visited decides the page.
                var mposition = 0
                citys!!.forEach {
                    if (it.cityId == code) {
                        mposition = citys!!.indexOf(it)

                        // No animation, so the pager jumps straight to the chosen city.
                        requireView().findViewById<CustomViewPager>(R.id.viewpager)
                            .setCurrentItem(
                                mposition, false
                            )
                        // Resets any alpha left by change, since the new page starts unscrolled.
                        requireView().findViewById<Toolbar>(R.id.toolbar)
                            .setBackgroundColor(
                                resources.getColor(
                                    R.color.color_transparent
                                )
                            )
                        Log.i("HomeFragment", "===to${citys!!.indexOf(it)}")
                    }
                }
                requireView().findViewById<AppCompatTextView>(R.id.tvHeadAddress).setText(
                    if(!TextUtils.isEmpty(citys!![mposition].district)){
                         citys!![mposition].district
                    }else if(!TextUtils.isEmpty(citys!![mposition].city)){
                         citys!![mposition].city
                    }else{
                        citys!![mposition].province ?: ""
                    }
                )

                setIndicatorVisibility()
            }
            "city_select_change" -> {
                Log.i("HomeFragment", "===city_select_change")
                // Reloads the list and returns to the first city, without looking up a code.
                citys = CityManager.loadSavedCities()
                viewpagerAdapter.notifyDataSetChanged()
                requireView().findViewById<CustomViewPager>(R.id.viewpager).setOffscreenPageLimit(1)
                requireView().findViewById<CustomViewPager>(R.id.viewpager).setCurrentItem(0)
                requireView().findViewById<AppCompatTextView>(R.id.tvHeadAddress).setText(
                    if(!TextUtils.isEmpty(citys!![0].district)){
                        citys!![0].district
                    }else if(!TextUtils.isEmpty(citys!![0].city)){
                        citys!![0].city
                    }else{
                        citys!![0].province ?: ""
                    }
                )

                setIndicatorVisibility()
            }
        }
    }

    /**
     * Index of the last page chosen by the user. Only onPageSelected updates it; reloads do not
     * reset it.
     */
    private var mPosition = 0
    /**
     * Assigned in initView.
     */
    private lateinit var viewpagerAdapter: MyViewPagerAdapter
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Acts only when the fragment becomes visible and a city_location message has arrived
        // since the last reload.
        if (!hidden && locationFlag) {
            locationFlag = false
            citys = CityManager.loadSavedCities()
            viewpagerAdapter.notifyDataSetChanged()
            requireView().findViewById<CustomViewPager>(R.id.viewpager).setOffscreenPageLimit(1)
            requireView().findViewById<CustomViewPager>(R.id.viewpager).setCurrentItem(0)
            requireView().findViewById<AppCompatTextView>(R.id.tvHeadAddress).setText(
                if(!TextUtils.isEmpty(citys!![0].district)){
                    citys!![0].district
                }else if(!TextUtils.isEmpty(citys!![0].city)){
                    citys!![0].city
                }else{
                    citys!![0].province ?: ""
                }
            )
            setIndicatorVisibility()
        }

    }

    /**
     * Kept so onDestroy can remove an observer whose answer has not yet arrived.
     */
    private var locationObserver: Observer? = null

    /**
     * Registers the observer first and starts the fix second, so the answer has a listener.
     */
    private fun requestLocation() {
        LocationUtils.getInstance().registerObserver(object : Observer {
            override fun update(o: Observable?, arg: Any?) {

                // The observable passed in is taken to be the LocationUtils singleton, and the
                // result is read from its cityBean.
                var cityBean = (o as LocationUtils).cityBean
                // Only state 1 is acted on; any other state just removes the observer.
                if (cityBean.state == 1) {
                    // The pager is reloaded only when saving returns 1, and it then moves to the
                    // first page.
                    if (CityManager.saveLocationCity(cityBean) == 1) {
                        citys = CityManager.loadSavedCities()
                        viewpagerAdapter.notifyDataSetChanged()
                        requireView().findViewById<CustomViewPager>(R.id.viewpager).setOffscreenPageLimit(1)
                        requireView().findViewById<CustomViewPager>(R.id.viewpager).setCurrentItem(0)
                        requireView().findViewById<AppCompatTextView>(R.id.tvHeadAddress)
                            .setText(
                                if(!TextUtils.isEmpty(citys!![0].district)){
                                    citys!![0].district
                                }else if(!TextUtils.isEmpty(citys!![0].city)){
                                    citys!![0].city
                                }else{
                                    citys!![0].province ?: ""
                                }
                            )
                        setIndicatorVisibility()
                    }
                }

                // One answer per request, as on the 15-day page: a kept observer would outlive this
                // view.
                LocationUtils.getInstance().deleteObserver(this)

            }
        }.also { locationObserver = it })
        // One fix is started right after the observer is registered.
        LocationUtils.getInstance().startLocation()

    }

    /**
     * Hides the error layout once any city exists, but never shows it; only initView does that.
     * The indicator appears only for two or more cities: one city hides it, three show it.
     */
    private fun setIndicatorVisibility() {
        if (citys!!.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.GONE
        }

        if (citys!!.size == 0) {
            requireView().findViewById<CircleIndicator>(R.id.indicator).visibility = View.GONE
        } else {
            if (citys!!.size != 1) {
                requireView().findViewById<CircleIndicator>(R.id.indicator).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CircleIndicator>(R.id.indicator).visibility = View.GONE

            }
        }

    }

    /**
     * Clears the toolbar background to the transparent colour, overriding any alpha set by change.
     */
    fun setTrans() {
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setBackgroundColor(
                resources.getColor(
                    R.color.color_transparent
                )
            )
    }


    /**
     * Inner, so it reads the fragment's current citys on every call. It therefore follows each
     * reload after notifyDataSetChanged.
     */
    inner class MyViewPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return citys!!.size
        }

        /**
         * Builds a new page for the city at position, passing 1 as the first argument.
         */
        override fun getItem(position: Int): Fragment {

            return HomeCityWeatherQstqFragment.getInstance(
                1,
                citys!!.get(position)
            )
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
         * Without it, pages for a reordered or shortened list would keep showing their old cities.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }


    }


}
