/*
 * Only on Android 8.0 (API 26), checks through reflection whether the theme makes the window
 * translucent or floating. If it does, the activity's requested orientation is reset to
 * unspecified. Subclasses get this just by extending the class.
 */
package com.talrevo.base.ydeve

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.lang.reflect.Method

/**
 * 在 Android 8.0 上，透明或浮动的 Activity 创建前先重置屏幕方向
 */
abstract class BSAActivity : AppCompatActivity() {

    /**
     * 反射修复屏幕方向
     *
     * @return 是否修复成功
     */
    private fun fixOrientation(): Boolean {
        return try {
            // Writes the hidden mActivityInfo field declared on Activity. Any reflection failure
            // is logged and gives false, and the orientation stays as it was.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.setAccessible(true)
            val o = field.get(this)
            (o as ActivityInfo).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.setAccessible(false)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 是否是透明或者浮动窗口
     */
    private fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        val m: Method
        try {
            // Reads the internal Window styleable array and passes the resulting attributes to the
            // hidden static ActivityInfo.isTranslucentOrFloating. Any failure is treated as not
            // translucent.
            var styleableRes = Class.forName("com.android.internal.R\$styleable")
                .getField("Window")[null] as IntArray
            val ta = obtainStyledAttributes(styleableRes)
            m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            m.isAccessible = true
            isTranslucentOrFloating = m.invoke(null, ta) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        try {
            m.isAccessible = false
        } catch (e: Exception) {
        }
        return isTranslucentOrFloating
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The reset is done before super.onCreate, so the superclass's onCreate sees the
        // unspecified orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation()
        }
        super.onCreate(savedInstanceState)
    }
}
