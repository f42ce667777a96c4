/*
 * Lets the user pick a source and a target language from two spinners built from NAMES. On confirm
 * it passes the matching CODES and NAMES to the listener, then closes. The listener is held only
 * in a field, so a dialog recreated by the system has none, and its confirm just closes it.
 */
package com.xy.tool.sunny.ui.translate

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xy.tool.sunny.R

/** Language pair picker of the photo translation: source (or auto) and target language. */
class TranslationDialogQstq() : DialogFragment() {
    private var listener: OnSelectContentListener? = null

    // Callers hand in their activity; the fragment gets its context when shown.
    constructor(activity: Activity) : this()

    interface OnSelectContentListener {
        fun sure(from: String, to: String, fromTxt: String, toTxt: String)
    }

    fun setOnSelectButtonListener(listener: OnSelectContentListener) {
        this.listener = listener
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, "translation")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_translation_language, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val from = view.findViewById<Spinner>(R.id.sp_from)
        val to = view.findViewById<Spinner>(R.id.sp_to)
        from.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, NAMES)
        // The target list is the same without "auto".
        to.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, NAMES.drop(1))
        // Position 1 of the shortened list is NAMES[2], English, the default target.
        to.setSelection(1)
        view.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            val f = from.selectedItemPosition
            // The target list lacks "auto", so its position is shifted by one back into CODES and
            // NAMES: position 0 (中文) maps to index 1, "zh".
            val t = to.selectedItemPosition + 1
            listener?.sure(CODES[f], CODES[t], NAMES[f], NAMES[t])
            dismiss()
        }
    }

    companion object {
        /**
         * The two lists are parallel, one index giving a language's code and name. Index 0 must
         * stay "auto" for the drop(1) above.
         */
        val CODES = listOf("auto", "zh", "en", "jp", "kor", "fra", "de", "ru", "spa")
        val NAMES = listOf("自动检测", "中文", "英语", "日语", "韩语", "法语", "德语", "俄语", "西班牙语")
    }
}
