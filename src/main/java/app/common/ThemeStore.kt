/*
 * Reads the saved theme style id from MMKV, defaulting to AppTheme_Default.
 */
package app.common

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.xy.tool.sunny.R

private val gson by lazy { Gson() }

fun getTheme():Int{
    return MMKV.defaultMMKV().getInt("theme", R.style.AppTheme_Default)
}
