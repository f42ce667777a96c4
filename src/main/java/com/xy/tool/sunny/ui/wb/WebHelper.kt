/*
 * Starts UserWebActivity with an explicit intent that carries the url and title extras, plus the
 * type, under the same keys getBundleExtras reads. showWeb leaves the type out, so the activity
 * sees 0 and fetches the config first, while showWeb1 sends it. A load callback interface and a
 * no-op implementation of it are also declared here.
 */
package com.xy.tool.sunny.ui.wb

import android.content.Context
import android.content.Intent

object WebHelper {

    /**
     * Renaming any of these keys makes getBundleExtras fall back to "", "" and 0.
     */
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"


    const val VIP_URL = "https://links.example/yql?version=0.3"

    fun showWeb(context: Context?, url: String?, title: String?) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        // A null context throws here. This path passes no type extra and opens
        // UserWebActivity.
        intent.setClass(context!!, UserWebActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * A non-zero type lets the activity use a cached agreement URL before fetching; the default 0
     * behaves like showWeb.
     */
    fun showWeb1(context: Context?, url: String?, title: String?,type:Int = 0) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        intent.setClass(context!!, UserWebActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * A do-nothing implementation for callers that need a WebLoadCallBack but no reactions.
     */
    class SimpleWebLoadCallBack:WebLoadCallBack{
        override fun loadBefore(url: String) = Unit
        override fun loadComplete(url: String) = Unit
        override fun loadError(url: String)  = Unit

    }

    interface WebLoadCallBack{
        fun loadBefore(url: String)
        fun loadComplete(url: String)
        fun loadError(url: String)
    }


}
