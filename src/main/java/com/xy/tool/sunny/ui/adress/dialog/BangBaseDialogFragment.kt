/*
 * Supplies the dialog style in onCreate, inflates the subclass layout in onCreateView and calls
 * initWidget from onViewCreated, so a subclass only names its layout and binds views that already
 * exist.
 */
package com.xy.tool.sunny.ui.adress.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.xy.tool.sunny.R

/** Base of the city screens' dialogs: shows getLayoutId() as a card, then initWidget() binds it. */
abstract class BangBaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    open fun initWidget() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, for it to take effect.
        setStyle(STYLE_NO_TITLE, R.style.commonDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget()
    }
}
