package com.xy.tool.sunny.ui.base

import android.os.Bundle
import android.view.View
import com.xy.tool.sunny.vm.base.BaseViewModel

/** A page with a view model: it is created and observed before the views are built. */
abstract class BaseVMQstqFragment<VM : BaseViewModel> : BaseQstqFragment() {

    lateinit var mViewModel: VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs on every view creation, before initView and initData, so observers are in
        // place before the views are built.
        mViewModel = initVM()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
