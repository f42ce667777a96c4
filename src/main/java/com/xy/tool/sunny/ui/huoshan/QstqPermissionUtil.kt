package com.xy.tool.sunny.ui.huoshan

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.common.hasPermissions

/**
 * Checks permissions and leads the user to turn a refused one back on.
 */
object QstqPermissionUtil {

    /** True when every permission is granted. */
    fun isGranted(permissions: Array<String>, activity: Activity): Boolean = hasPermissions(*permissions)

    /** Opens the app's page in the system settings, where a refused permission can be turned on. */
    fun goToSetting(activity: Activity) {
        // The package URI selects this app's own details page.
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
