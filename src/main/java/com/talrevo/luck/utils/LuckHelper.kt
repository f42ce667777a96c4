package com.talrevo.luck.utils

import android.app.Activity
import android.content.Context
import app.ad.preload.AdEventTracker
import app.ad.preload.AdPreloader
import com.talrevo.base.YSky
import com.talrevo.luck.listener.VivoInitCallback

object LuckHelper {
    /** Starts the ad networks once the config is in; the stand-in SDKs (stubs/) need no start-up. */
    fun initLuckSDK(context: Context) {
    }

    /** Fills the ad cache before the first ad is asked for, when ads are on. */
    fun preLoad(activity: Activity) {
        // Both YSky checks must pass, the same pair FirstTipDialog checks before it loads.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            AdPreloader.startPreload(activity)
        }
    }

    /** The same status report as LuckSource's, for loads that run outside a LuckSource. */
    fun reportStatus(type: Int, luckName: String, luckId: String, msg: String?, positionName: String?, positionId: String?) {
        // A null msg is sent as empty text; positionName and positionId go in as given, null
        // included.
        AdEventTracker.getInstance().report(
            hashMapOf(
                "bt_id" to luckId,
                "report_type" to type,
                "bt_pname" to positionName,
                "bt_pid" to positionId,
                "source" to AdEventTracker.getInstance().resolve(luckName),
                "msg" to (msg ?: "")
            )
        )
    }

    /** The vivo stand-in needs no start-up, so it is ready at once. */
    fun initVivoSdk(context: Context, appId: String?, callback: VivoInitCallback?) {
        // Calls back at once, before this function returns; context and appId are not read.
        callback?.onSuccess()
    }
}
