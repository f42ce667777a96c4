/*
 * Extension and top-level helpers for views, colors, theme attributes, a stored diary id, ads,
 * runtime permissions and a delete confirmation. The interstitial and full-screen ad helpers check
 * two YSky flags, then build a preloading LuckSource. They run the caller's callback when the ad
 * closes, or at once when no ad is loaded, so the caller's next step can follow them. The
 * permission helpers check grants first and go through a consent dialog and RxPermissions only
 * when a permission is missing.
 */
package app.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.talrevo.base.YSky
import com.talrevo.base.ybase.YBastApp
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.LuckSource
import com.xy.tool.sunny.ui.clean.dialog.FFDeleteFileDialog
import com.xy.tool.sunny.ui.clean.dialog.FFPermissionDeniedDialog
import com.xy.tool.sunny.ui.clean.dialog.FFPermissionDialog

import io.reactivex.functions.Consumer

import app.aqi.view.KeyValueStore

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * The listener's View is cast back to T, so the block receives the receiver's own type.
 */
fun <T : View> T.setOnClick(block: (T) -> Unit) =
    setOnClickListener { block(it as T) }

fun View.getViewColor(colorId: Int): Int = context.getContextColor(colorId)

fun Context.getContextColor(colorId: Int): Int = ContextCompat.getColor(this, colorId)

/**
 * Fills this TypedValue from the theme, resolving references because the flag is true, and returns
 * the resulting resourceId.
 */
fun TypedValue.resolveResourceId(attr: Int, theme: Resources.Theme): Int {
    theme.resolveAttribute(attr, this, true)
    return resourceId
}

fun saveDiaryId(id: Int) {
    KeyValueStore.putInt("diary_id", id)
}

/**
 * Reads back the value saveDiaryId stores under the same key.
 */
fun getDiaryId(): Int {
    return KeyValueStore.getInt("diary_id")
}

/**
 * The interstitial is loaded only when both YSky flags are set. In every other branch
 * successListen runs at once, so the caller's continuation happens either after the ad closes or
 * immediately.
 */
fun Activity.loadInterAd(successListen: (() -> Unit)?) {
    if (YSky.getYIsShow()) {
        if (YSky.isYTagApp()) {
            // When getAppLuckSource() returns 7, the builder gets null instead of the bean looked
            // up from the decoded interstitial position id.
            LuckSource.Builder(this,
                if (YSky.getAppLuckSource() == 7){
                    null
                }else{
                    YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL))
                }
            )
                .setPreload(true)
                .setYResultCallBack(object : YResultCallBack {
                    // onSuccess does nothing, so the continuation waits for onClose and runs after
                    // the ad is dismissed.
                    override fun onSuccess() {}
                    override fun onClose() {
                        successListen?.invoke()
                    }
                })
                .builder()
                .load()
        } else {
            successListen?.invoke()
        }
    } else {
        successListen?.invoke()
    }
}

/**
 * Same flow as loadInterAd, but with the full-screen video position id.
 */
fun Activity.loadFullAd(successListen: (() -> Unit)?) {
    if (YSky.getYIsShow()) {
        if (YSky.isYTagApp()) {
            LuckSource.Builder(this,
                if (YSky.getAppLuckSource() == 7){
                    null
                }else{
                    YSky.findXBeanByPositionId(YSky.decode(YSky.XT_FULLVIDEO))
                }
            )
                .setPreload(true)
                .setYResultCallBack(object : YResultCallBack {
                    override fun onSuccess() {}
                    override fun onClose() {
                        successListen?.invoke()
                    }
                })
                .builder()
                .load()
        } else {
            successListen?.invoke()
        }
    } else {
        successListen?.invoke()
    }
}

/**
 * Loads a native ad into view only when both flags hold. This helper does not call successListen.
 */
fun Activity.loadGGNativeAd(view: ViewGroup,successListen: (() -> Unit)?) {
    if (YSky.getYIsShow() && YSky.isYTagApp()) {
        if (YSky.getYIsShow()) {
            if (YSky.isYTagApp()) {
                LuckSource.Builder(this, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE)))
                    .setViewGroup(view)
                    .setPreload(true)
                    .builder()
                    .load()
            }
        }

    }
}




/**
 * The storage read and write permissions as one array, the shape checkPermission takes.
 */
val storagePermissions: Array<String> = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

/**
 * Returns true only if every permission is granted. An empty argument list gives true, because
 * all() is true on an empty array.
 */
fun hasPermissions(vararg permissions: String): Boolean {
    return permissions.all { isPermissionGranted(it) }
}

/**
 * 检查APP权限，若已有权限则直接执行操作；若没有则弹框提示用户授权再执行相应操作；
 * 用户拒绝授权则弹框提示；
 */
fun FragmentActivity.checkPermission(permissions: Array<String>, block: (() -> Unit)?) {
    // When everything is already granted, block runs at once with no dialog. Otherwise the request
    // is made only after the user agrees in FFPermissionDialog.
    if (hasPermissions(*permissions)) {
        block?.invoke()
    } else {
        val dialog = FFPermissionDialog(this)
        dialog.setOnClickAgree(object : FFPermissionDialog.OnClickListen {
            override fun onClickAgree() {
                RxPermissions(this@checkPermission)
                    .requestEachCombined(*permissions)
                    .subscribe(object : Consumer<Permission> {
                        override fun accept(p: Permission) {
                            // One Permission answers for all the asked permissions.
                            if (p.granted) {
                                block?.invoke()
                            } else {
                                // If any one of the permissions is denied, the denied dialog is
                                // shown and block does not run.
                                val dialog1 = FFPermissionDeniedDialog(this@checkPermission, 0)
                                dialog1.show()
                            }
                        }
                    })


            }
        })
        dialog.show()
    }
}

fun isPermissionGranted(permission: String): Boolean {
    // Below API 23 permissions are granted at install time, so every check passes.
    if (Build.VERSION.SDK_INT < 23) {
        return true
    }
    // The application context from YBastApp is used, so the check needs no Activity.
    return ContextCompat.checkSelfPermission(
        YBastApp.getAppContext(),
        permission
    ) ==
            PackageManager.PERMISSION_GRANTED
}


fun View.hideSoftInput() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * The count goes to the dialog, and block runs only when the user presses agree.
 */
fun Activity.showDeleteFileDialog(count: Int, block: (() -> Unit)?) {
    val dialog = FFDeleteFileDialog(this,count)
    dialog.setOnClickAgree(object : FFDeleteFileDialog.OnClickListen {
        override fun onClickAgree() {
            block?.invoke()
        }
    })
    dialog.show()
}
