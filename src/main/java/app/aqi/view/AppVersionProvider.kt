package app.aqi.view

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import com.talrevo.base.ybase.YBastApp

/** Version name, channel and device id of this install. */
object AppVersionProvider {

    fun getVersion(): String {
        val context = YBastApp.getAppContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /** The channel the build was made for, from the manifest's UMENG_CHANNEL meta-data. */
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("UMENG_CHANNEL") ?: ""

    fun getDeviceId(): String =
        Settings.Secure.getString(YBastApp.getAppContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
