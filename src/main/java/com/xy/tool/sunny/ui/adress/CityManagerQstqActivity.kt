/*
 * Shows the saved-city list, lets the user reorder, delete or set a default city, and links to
 * city search, settings, feedback and an update check. All list edits go through
 * AdressManagerUtils, and setData reloads the adapter from that storage after each change, so the
 * screen shows what was stored. Several buttons first build a LuckSource when YSky.getYIsShow()
 * and YSky.isYTagApp() are both true, and run their action only in that source's onClose callback;
 * otherwise the action runs at once. Leaving the screen posts a MessageEvent through EventBus
 * after a 100 ms delay on the main-thread handler.
 */
package com.xy.tool.sunny.ui.adress

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.talrevo.base.YSky
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.umeng.analytics.MobclickAgent
import com.xy.tool.sunny.R
import com.xy.tool.sunny.api.NEW_URL
import com.xy.tool.sunny.api.RetrofitClientQstq
import com.xy.tool.sunny.bean.AdressManagerBean
import com.xy.tool.sunny.bean.MessageEvent
import com.xy.tool.sunny.bean.UpdateBean
import com.xy.tool.sunny.bean.UpdateInfoBean
import com.xy.tool.sunny.bean.UpdateRequest
import com.xy.tool.sunny.ui.base.BaseVMQstqActivity
import com.xy.tool.sunny.ui.mine.FeedbackQstqActivity
import com.xy.tool.sunny.ui.mine.ProtectQstqActivity
import com.xy.tool.sunny.vm.WeatherViewModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import app.aqi.view.AdressManagerUtils
import app.aqi.view.StatusBarHelper
import app.aqi.view.ClickBinder
import app.aqi.view.VersionUtils
import app.aqi.view.KeyValueStore
import app.aqi.view.AppVersionProvider
import com.talrevo.base.ybuts.ToastUtils
import com.xy.tool.sunny.ui.mine.UpdateVersionDialog

class CityManagerQstqActivity : BaseVMQstqActivity<WeatherViewModel>() {
    /**
     * The adapter is shared by the list view, the child-click handler and the drag listener; its
     * data list is the in-memory copy that drags mutate and then write back to storage.
     */
    private val adapter: BangCityManagerAdapter by lazy {
        BangCityManagerAdapter()
    }

    /**
     * Starts as false and is set to true only when edit mode is entered, so the non-null assertion
     * in onBackPressed always finds a value.
     */
    private var change: Boolean? = false

    private var versionDialog: UpdateVersionDialog? = null

    /**
     * Bound to the main looper so delayed EventBus posts run on the UI thread; onDestroy clears
     * everything queued on it.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    //是否改变过默认城市
    var isDefaultChanged: Boolean = false

    /**
     * Reads from storage, not from adapter.data, so a failed or partial change can't leave the
     * adapter showing state that was never stored.
     */
    private fun setData() {
        val list = AdressManagerUtils.loadSavedCities()
        adapter.setNewInstance(list)
    }

    override fun initData() {

        // The LuckSource is built only when both YSky checks pass; it is given fl_a_container as
        // its view group.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            LuckSource.Builder(
                this,
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            ).setViewGroup(findViewById<FrameLayout>(R.id.fl_a_container)).setPreload(true).builder().load()
        }
    }

    /**
     * Set on the first row tap and not cleared in this class, so later row taps in the same
     * instance are ignored.
     */
    var isClick = false

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.attach(this, findViewById<LinearLayout>(com.xy.tool.sunny.R.id.ll_top))
        // Both flags are written as true every time this screen's views are set up; nothing in
        // this class reads them back.
        KeyValueStore.putBoolean("isFirst",true)
        KeyValueStore.putBoolean("isFirst1",true)
        // Starting toolbar state: add and edit shown, finish hidden; the edit handler inverts this
        // and the finish handler restores it.
        findViewById<ImageView>(R.id.btn_add).apply {
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.tv_edit).apply { visibility = View.VISIBLE }
        findViewById<ImageView>(R.id.btn_finish).apply { visibility = View.GONE }
        //recyclerView
        findViewById<SwipeRecyclerView>(R.id.recycler_city).apply {
            layoutManager = LinearLayoutManager(this@CityManagerQstqActivity)
            adapter = this@CityManagerQstqActivity.adapter

            // A 1000 ms add and remove duration makes the item animations noticeably slow.
            val animator = DefaultItemAnimator()
            animator.addDuration = 1000
            animator.removeDuration = 1000
            itemAnimator = animator
        }
        adapter.setEmptyView(R.layout.layout_list_empty_view)
        // The clicked child's view id picks the action; the bean is taken from the adapter's data
        // at the reported position.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as AdressManagerBean
            when (view.id) {
                R.id.tvDelete -> {
                    //删除
                    if (bean.isLocation) {
                        ToastUtils.showShort("不能删除定位城市")
                        return@setOnItemChildClickListener
                    }
                    if (bean.isDefault) {
                        ToastUtils.showShort("不能删除默认城市")
                        return@setOnItemChildClickListener
                    }
                    // The count comes from storage, not the adapter, so it reflects only what has
                    // actually been saved.
                    if (AdressManagerUtils.loadSavedCities().size == 1) {
                        ToastUtils.showShort("城市不能为空")
                        return@setOnItemChildClickListener
                    }
                    // The list is reloaded only when removal reports success; on failure the
                    // adapter keeps its rows.
                    if (AdressManagerUtils.removeSavedCity(bean)) {
                        setData()
                    }
                }

                R.id.tvDefault -> {
                    //设置默认
                    if (AdressManagerUtils.setDefaultCity(bean)) {
                        isDefaultChanged = true
                        setData()
                    }
                }

                R.id.rlt_bg -> {
                    // Tapping a row does nothing in edit mode, so taps meant for edit controls
                    // don't close the screen.
                    if (this@CityManagerQstqActivity.adapter.edit) return@setOnItemChildClickListener
                    if (isClick) return@setOnItemChildClickListener
                    isClick = true
                    // The event carries the tapped city's cityId with the tag "city_select" and is
                    // queued 100 ms ahead; finish() is called right after queuing it.
                    mHandler.postDelayed({
                        // 发送事件
                        EventBus.getDefault().post(MessageEvent(bean.cityId, "city_select"))
                    }, 100L)
                    finish()
                }

            }
        }
        findViewById<SwipeRecyclerView>(R.id.recycler_city).setOnItemMoveListener(object : OnItemMoveListener {
            override fun onItemMove(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
                val fromPosition = srcHolder.adapterPosition
                val toPosition = targetHolder.adapterPosition
                // Row 0 is pinned: any move from or onto the first position returns false.
                // Dragging row 3 onto row 1 swaps them, but dragging onto row 0 is refused.
                if (fromPosition == 0 || toPosition == 0) return false

                // Swap, then persist the whole list, then notify, so storage already matches the
                // new order when the view redraws.
                Collections.swap(adapter.data, fromPosition, toPosition)
                AdressManagerUtils.saveCityList(adapter.data)

                adapter.notifyItemMoved(fromPosition, toPosition)

                return true

            }

            // Swipe-dismiss has no effect here; the tvDelete handler is the only place in this
            // class that removes a city.
            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder) {
            }

        })
        // The back button goes through onBackPressed so the same event logic runs as for the
        // system back key.
        ClickBinder.bindClick(findViewById<ImageButton>(R.id.ibn_back), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }

        })

        //跳转选择城市
        ClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_search), object : ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                // The city picker is opened and this screen finished, so returning from the picker
                // doesn't come back to this list.
                CitySelectQstqActivity.show(this@CityManagerQstqActivity, 1)
                finish()
            }

        })

        ClickBinder.bindClick(findViewById<ImageView>(R.id.btn_add), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManagerQstqActivity, "wxtq_tjcs")
                // When YSky.getAppLuckSource() returns 7, null is passed as the builder's second
                // argument; in either case navigation happens only in onClose, and onSuccess does
                // nothing.
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    LuckSource.Builder(
                        this@CityManagerQstqActivity,
                        if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                    ).setPreload(true).setYResultCallBack(object : YResultCallBack {
                        override fun onClose() {
                            CitySelectQstqActivity.show(this@CityManagerQstqActivity, 1)
                            finish()
                        }

                        override fun onSuccess() {
                        }
                    }).builder().load()
                } else {
                    CitySelectQstqActivity.show(this@CityManagerQstqActivity, 1)
                    finish()
                }
            }

        })
        ClickBinder.bindClick(findViewById<ImageView>(R.id.tv_edit), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManagerQstqActivity, "wxtq_bjcs")
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    LuckSource.Builder(
                        this@CityManagerQstqActivity,
                        if (YSky.getAppLuckSource() == 7) null else YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                    ).setPreload(true).setYResultCallBack(object : YResultCallBack {
                        override fun onClose() {
                            // Entering edit mode sets change, switches the adapter to edit
                            // rendering, swaps the toolbar buttons and enables long-press
                            // dragging.
                            change = true
                            adapter.setEditMode(true)
                            adapter.notifyDataSetChanged()
                            findViewById<ImageView>(R.id.btn_add).apply { visibility = View.GONE }
                            findViewById<ImageView>(R.id.tv_edit).apply { visibility = View.GONE }
                            findViewById<ImageView>(R.id.btn_finish).apply { visibility = View.VISIBLE }
                            findViewById<SwipeRecyclerView>(R.id.recycler_city).setLongPressDragEnabled(true)
                        }

                        override fun onSuccess() {
                        }
                    }).builder().load()
                } else {
                    // Same edit-mode steps as the onClose branch above, run directly when the YSky
                    // checks fail.
                    change = true
                    adapter.setEditMode(true)
                    adapter.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.btn_add).apply { visibility = View.GONE }
                    findViewById<ImageView>(R.id.tv_edit).apply { visibility = View.GONE }
                    findViewById<ImageView>(R.id.btn_finish).apply { visibility = View.VISIBLE }
                    findViewById<SwipeRecyclerView>(R.id.recycler_city).setLongPressDragEnabled(true)
                }
            }

        })

        ClickBinder.bindClick(findViewById<ImageView>(R.id.btn_finish), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Leaving edit mode doesn't reset change, so a later back press still posts an
                // event.
                adapter.setEditMode(false)
                adapter.notifyDataSetChanged()
                findViewById<ImageView>(R.id.btn_add).apply { visibility = View.VISIBLE }
                findViewById<ImageView>(R.id.tv_edit).apply { visibility = View.VISIBLE }
                findViewById<ImageView>(R.id.btn_finish).apply { visibility = View.GONE }
                findViewById<SwipeRecyclerView>(R.id.recycler_city).setLongPressDragEnabled(false)
            }

        })

        ClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_setting), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManagerQstqActivity,"setting")
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    LuckSource.Builder(
                        this@CityManagerQstqActivity, if (YSky.getAppLuckSource() == 7) {
                            null
                        } else {
                            YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                        }
                    ).setPreload(true).setYResultCallBack(object : YResultCallBack {
                        override fun onClose() {
                            // Settings opens ProtectQstqActivity without finishing this screen.
                            this@CityManagerQstqActivity.startActivity(
                                Intent(
                                    this@CityManagerQstqActivity,
                                    ProtectQstqActivity::class.java
                                )
                            )
                        }

                        override fun onSuccess() {
                        }
                    }).builder().load()
                } else {
                    this@CityManagerQstqActivity.startActivity(
                        Intent(
                            this@CityManagerQstqActivity,
                            ProtectQstqActivity::class.java
                        )
                    )
                }
            }

        })

        ClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_feedback), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManagerQstqActivity,"yjfk")
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    LuckSource.Builder(
                        this@CityManagerQstqActivity, if (YSky.getAppLuckSource() == 7) {
                            null
                        } else {
                            YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                        }
                    ).setPreload(true).setYResultCallBack(object : YResultCallBack {
                        override fun onClose() {
                            // Feedback uses the Anko startActivity extension, again without
                            // finishing this screen.
                            this@CityManagerQstqActivity.startActivity<FeedbackQstqActivity>()
                        }

                        override fun onSuccess() {
                        }
                    }).builder().load()
                } else {
                    this@CityManagerQstqActivity.startActivity<FeedbackQstqActivity>()

                }
            }

        })

        ClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_updateVersion), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CityManagerQstqActivity, "jcgx")
                if (YSky.getYIsShow() && YSky.isYTagApp()) {
                    LuckSource.Builder(
                        this@CityManagerQstqActivity, if (YSky.getAppLuckSource() == 7) {
                            null
                        } else {
                            YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                        }
                    ).setPreload(true).setYResultCallBack(object : YResultCallBack {
                        override fun onClose() {
                            // The update check starts only after onClose fires when the YSky
                            // checks pass.
                            updateVersion()
                        }

                        override fun onSuccess() {
                        }
                    }).builder().load()
                } else {
                    updateVersion()

                }
            }

        })

        // Runs last, after all listeners are attached, so the first data load uses the fully
        // configured adapter.
        setData()

    }

    override fun startObserve() {

    }

    override fun setLayoutId() = R.layout.activity_city_manager


    /**
     * Event choice: edited and the default changed to a city with id 101 gives MessageEvent(101,
     * "city_select"); edited with no default change gives MessageEvent(-1, "city_select_change");
     * never edited with cities stored sends no event. finish() is called directly rather than
     * super.onBackPressed().
     */
    override fun onBackPressed() {
        val data = AdressManagerUtils.loadSavedCities()
        val defaultCity = data.find { it.isDefault }
        // An empty stored list also sends an event even if edit mode was never entered.
        if (change!! || data.isEmpty()) {
            // A default city with cityId 0 is treated as having no usable id and falls through to
            // the "city_select_change" event.
            if (isDefaultChanged && defaultCity != null && defaultCity.cityId != 0)
                    mHandler.postDelayed({
                        // 发送事件
                        EventBus.getDefault().post(MessageEvent(defaultCity.cityId, "city_select"))
                    }, 100L)
                else {
                    // 发送事件
                    mHandler.postDelayed({
                        // 发送事件
                        EventBus.getDefault().post(MessageEvent(-1, "city_select_change"))
                    }, 100L)
                }
            }
            finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 移除所有待执行的任务
        mHandler.removeCallbacksAndMessages(null)
        // Cancelling the job stops the coroutine, so its dialog and toast code doesn't run after
        // the activity is gone.
        versionCheckJob?.cancel()
    }

    override fun initVM(): WeatherViewModel {
        return getViewModel<WeatherViewModel>()
    }

    /**
     * Holds the most recent update-check coroutine; each call to updateVersion overwrites it.
     */
    private var versionCheckJob: Job? = null

    /**
     * 版本更新
     */
    fun updateVersion() {
        // The request names the app source, the install channel and the config key whose value
        // holds the update info.
        val updateRequest = UpdateRequest().apply {
            appSource = "qstq"
            channelName = AppVersionProvider.getChannel(this@CityManagerQstqActivity)
            configKey = "version_message_info"
        }
        // The suspend request leaves the main thread on its own; the dialog and toasts below need
        // the main thread. Its job is kept so onDestroy can cancel it.
        versionCheckJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // A new Retrofit client is built for NEW_URL on each check, and getUpdate is
                // called on it.
                RetrofitClientQstq(NEW_URL).getService().getUpdate(updateRequest).let { qstqApiResult ->
                    val updateData: UpdateBean? = qstqApiResult.data
                    // An update is looked for only with code 200, non-null data and a non-empty
                    // configValue; anything else shows the "already latest" toast.
                    if (qstqApiResult.code == 200 && updateData != null && !updateData.configValue.isNullOrEmpty()) {
                        // configValue is itself a JSON string, parsed a second time into
                        // UpdateInfoBean.
                        val resultUpdate = Gson().fromJson(updateData.configValue, UpdateInfoBean::class.java)
                        // Only status 1 enables the version comparison; any other status shows the
                        // "already latest" toast.
                        if (updateData.status == 1) {
                            // When versionId is null, neither a dialog nor a toast is shown.
                            resultUpdate?.versionId?.let { versionId ->
                                // 获取当前应用版本号
                                val currentVersion = AppVersionProvider.getVersion()
                                // The installed version is compared with versionId, and the dialog
                                // is built only when isNewerVersion says the installed one is older.
                                if (VersionUtils.isNewerVersion(currentVersion, versionId)) {
                                    // 弹出更新框，显示更新信息
                                    versionDialog = UpdateVersionDialog(
                                        this@CityManagerQstqActivity,
                                        versionId,
                                        resultUpdate.versionBody!!,
                                        resultUpdate.downloadUrl!!,
                                        resultUpdate.mustUpdate!!
                                    )
                                    // The dialog is kept in versionDialog after it is shown; a
                                    // null versionBody, downloadUrl or mustUpdate makes the !!
                                    // above throw before this point.
                                    versionDialog!!.show() // 显示
                                } else {
                                    ToastUtils.showShort("您已是最新版本")
                                }
                            }
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    } else {
                        ToastUtils.showShort("您已是最新版本")
                    }
                }
            } catch (e: Exception) {
                // Any exception, including network errors, JSON parse failures and the
                // NullPointerException from a !! on a missing field, shows the same "already
                // latest" toast.
                ToastUtils.showShort("您已是最新版本")
            }
        }
    }


}
