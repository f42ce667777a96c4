package com.velrilio.sdk.c;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 缓存目录
 */
public final class b {

    public static String a;
    public static String b;

    /**
     * Appends dir to both cache roots and creates each folder if missing; with dir null the roots
     * are used as is. Without shared external storage b stays null. Must run before a() or b() can
     * return a path.
     */
    public static void a(Context context, String dir) {

        File cacheDir = context.getCacheDir();
        File externalCacheDir = context.getExternalCacheDir();

        if (dir != null) {
            cacheDir = new File(cacheDir, dir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            externalCacheDir = externalCacheDir == null ? null : new File(externalCacheDir, dir);
            if (externalCacheDir != null && !externalCacheDir.exists()) {
                externalCacheDir.mkdirs();
            }
        }

        a = cacheDir.getAbsolutePath();
        b = externalCacheDir == null ? null : externalCacheDir.getAbsolutePath();

    }

    public static String b() {
        if (!TextUtils.isEmpty(a)) {

            // Creates the strategy folder on demand; when a is null or empty, a is returned
            // unchanged.
            File fileDir = new File(a, "strategy");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            return fileDir.getAbsolutePath();
        }
        return a;
    }

    public static String a() {

        return a;
    }

}
