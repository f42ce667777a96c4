/*
 * Shows each matched address as one line, coloring the first occurrence of the search text.
 */
package com.xy.tool.sunny.ui.adress

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.tool.sunny.R
import com.xy.tool.sunny.bean.AdressManagerBean

/** Search results: province, city and district of each match, the searched text highlighted. */
class BangSearchCityAdapter(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<AdressManagerBean, BaseViewHolder>(layoutResId) {

    private var searchText = ""

    /**
     * Affects rows bound afterward; it does not rebind on its own.
     */
    fun setSearchText(text: String) {
        searchText = text
    }

    override fun convert(holder: BaseViewHolder, item: AdressManagerBean) {
        // distinct drops repeated names, so province 北京 and city 北京 with district 朝阳 read "北京 朝阳".
        val name = listOf(item.province, item.city, item.district)
            .filterNot { it.isNullOrEmpty() }.distinct().joinToString(" ")
        val text = SpannableString(name)
        val start = name.indexOf(searchText)
        // An empty search text would match at index 0, so it is skipped; a text that is not found
        // gives -1 and no color.
        if (searchText.isNotEmpty() && start >= 0) {
            text.setSpan(
                ForegroundColorSpan(Color.parseColor("#57D7E8")),
                start, start + searchText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        holder.setText(R.id.tv_address, text)
    }
}
