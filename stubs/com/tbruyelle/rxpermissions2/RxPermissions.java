// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by any registry): asks the
// activity's own permission request (ActivityResult API) and emits one Permission for all the names.
package com.tbruyelle.rxpermissions2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import io.reactivex.Observable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike RxPermissions, which asks through a headless fragment added to the activity, this stub
 * registers a launcher with the activity's result registry on each subscription, under a fresh
 * counter key, and unregisters it once the answer comes.
 */
public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.create(emitter -> {
            FragmentActivity act = activity != null ? activity : fragment.requireActivity();
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = act.getActivityResultRegistry().register("rxpermissions#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        launcher[0].unregister();
                        boolean granted = true, rationale = false;
                        for (String name : permissions) {
                            granted &= Boolean.TRUE.equals(result.get(name));
                            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(act, name);
                        }
                        emitter.onNext(new Permission(String.join(", ", permissions), granted, rationale));
                        emitter.onComplete();
                    });
            launcher[0].launch(permissions);
        });
    }
}
