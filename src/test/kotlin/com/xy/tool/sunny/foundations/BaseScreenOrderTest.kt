/*
 * Records the order in which the base activity and base fragment call their subclass hooks, using
 * minimal subclasses that log each call. The activity calls initVM and startObserve before
 * setLayoutId. The fragment asks for its layout before it creates the view model. In both cases
 * initView and then initData follow.
 */
package com.xy.tool.sunny.foundations

import com.xy.tool.sunny.AppTest
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.xy.tool.sunny.R
import com.xy.tool.sunny.ui.base.BaseVMQstqActivity
import com.xy.tool.sunny.ui.base.BaseVMQstqFragment
import com.xy.tool.sunny.vm.base.BaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/**
 * Screens build their views from the view model they observe, and load data into the views they
 * built: the view model comes first, then the layout, the views and the data.
 */
class BaseScreenOrderTest : AppTest() {

    /**
     * dialog_loading serves only as some layout to inflate.
     */
    class ScreenActivity : BaseVMQstqActivity<BaseViewModel>() {
        val calls = mutableListOf<String>()
        override fun initVM(): BaseViewModel = BaseViewModel().also { calls += "initVM" }
        override fun startObserve() { calls += "startObserve" }
        override fun setLayoutId(): Int = R.layout.dialog_loading.also { calls += "setLayoutId" }
        override fun initView(savedInstanceState: Bundle?) { calls += "initView" }
        /**
         * Logs whether the content view exists, showing that the layout was set before initData
         * ran.
         */
        override fun initData() { calls += "initData:" + (findViewById<android.view.View>(android.R.id.content) != null) }
    }

    class ScreenFragment : BaseVMQstqFragment<BaseViewModel>() {
        val calls = mutableListOf<String>()
        override fun initVM(): BaseViewModel = BaseViewModel().also { calls += "initVM" }
        /**
         * Logs whether mViewModel is set, showing that initVM's result is stored before
         * startObserve runs.
         */
        override fun startObserve() { calls += "startObserve:" + (mViewModel != null) }
        override fun setLayoutResId(): Int = R.layout.dialog_loading.also { calls += "setLayoutResId" }
        /**
         * view is non-null only once the fragment's view has been created, so this shows initView
         * runs after that.
         */
        override fun initView() { calls += "initView:" + (view != null) }
        override fun initData() { calls += "initData" }
    }

    @Test
    fun activityObservesTheViewModelBeforeBuildingViewsThenLoadsData() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        assertEquals(listOf("initVM", "startObserve", "setLayoutId", "initView", "initData:true"), activity.calls)
    }

    @Test
    fun fragmentBuildsItsViewsOnceTheViewExists() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ScreenFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals(listOf("setLayoutResId", "initVM", "startObserve:true", "initView:true", "initData"), fragment.calls)
    }
}
