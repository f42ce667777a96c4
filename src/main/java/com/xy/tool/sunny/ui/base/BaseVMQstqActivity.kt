package com.xy.tool.sunny.ui.base

import android.os.Bundle
import com.xy.tool.sunny.vm.base.BaseViewModel

/** A screen with a view model: it is created and observed before the views are built. */
abstract class BaseVMQstqActivity<VM : BaseViewModel> : BaseQstqActivity() {

    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        // When initVM returns null, mViewModel stays unset and reading it throws
        // UninitializedPropertyAccessException.
        initVM()?.let { mViewModel = it }
        startObserve()
        super.onCreate(savedInstanceState)
    }

    abstract fun initVM(): VM?

    abstract fun startObserve()
}
