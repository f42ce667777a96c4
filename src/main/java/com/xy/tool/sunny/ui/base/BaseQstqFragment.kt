/*
 * Inflates the subclass layout, then calls initView before initData once the view exists, and
 * offers one reusable blocking progress dialog for long work.
 */
package com.xy.tool.sunny.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** Base of the app's tabs and pages: inflates the layout, then builds the views and loads data. */
abstract class BaseQstqFragment : Fragment() {

    /**
     * Created on first use and kept, so later calls only change its message.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    abstract fun setLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    fun showProgressDialog(@StringRes msg: Int) {
        if (progressDialog == null) {
            // It is not cancelable, so it stays until dismissProgressDialog is called.
            progressDialog = ProgressDialog(requireActivity()).apply { setCancelable(false) }
        }
        progressDialog?.setMessage(getString(msg))
        progressDialog?.show()
    }

    fun dismissProgressDialog() {
        // Does nothing if the dialog was never shown.
        progressDialog?.dismiss()
    }
}
