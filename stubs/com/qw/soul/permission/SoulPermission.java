// Stand-in for SoulPermission (com.qw.soul.permission, not served by any registry). Like the
// library it asks over the activity on screen, here found in the app's ActivityThread records,
// through that activity's own permission request (ActivityResult API).
package com.qw.soul.permission;

import android.app.ActivityThread;
import android.content.pm.PackageManager;
import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();
    private int nextKey;

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        // Unlike the library, which first checks which permissions are already granted and answers
        // onAllPermissionOk at once when none are missing, this stub always launches a system
        // request for every name, including names already granted.
        String[] names = permissions.getPermissionsString();
        ComponentActivity activity = topActivity();
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("soulpermission#" + nextKey++,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    answer(names, result, listener);
                });
        launcher[0].launch(names);
    }

    /** The resumed activity among the ones the app's main thread keeps. */
    private static ComponentActivity topActivity() {
        try {
            Field activities = ActivityThread.class.getDeclaredField("mActivities");
            activities.setAccessible(true);
            for (Object record : ((Map<?, ?>) activities.get(ActivityThread.currentActivityThread())).values()) {
                Field paused = record.getClass().getDeclaredField("paused");
                Field activity = record.getClass().getDeclaredField("activity");
                paused.setAccessible(true);
                activity.setAccessible(true);
                if (!paused.getBoolean(record)) {
                    return (ComponentActivity) activity.get(record);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no activity on screen to ask for permissions");
    }

    private static void answer(String[] names, Map<String, Boolean> result, CheckRequestPermissionsListener listener) {
        List<Permission> all = new ArrayList<>();
        List<Permission> refused = new ArrayList<>();
        for (String name : names) {
            boolean granted = Boolean.TRUE.equals(result.get(name));
            Permission permission = new Permission(name, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            all.add(permission);
            if (!granted) {
                refused.add(permission);
            }
        }
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(all.toArray(new Permission[0]));
        } else {
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
        }
    }
}
