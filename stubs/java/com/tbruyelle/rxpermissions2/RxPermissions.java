// Stand-in for RxPermissions (not served on any registry this build reaches): only the members the app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Reports the current grant state of runtime permissions. No system dialog is shown: each
 * permission is checked with ContextCompat.checkSelfPermission when the Observable is subscribed
 * (a test grants a permission through Robolectric's shadow of the application).
 */
public class RxPermissions {
    private final Activity activity;
    private final Fragment fragment;

    public RxPermissions(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Emits one {@link Permission} per name, in the order given, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Permission> result = new ArrayList<>();
            for (String name : permissions) {
                result.add(check(name));
            }
            return Observable.fromIterable(result);
        });
    }

    private Permission check(String name) {
        Context context = activity != null ? activity : fragment.getActivity();
        if (context == null) {
            throw new IllegalStateException("RxPermissions used on a fragment that is not attached to an activity");
        }
        boolean granted = ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
        boolean rationale = false;
        if (!granted) {
            rationale = activity != null
                    ? ActivityCompat.shouldShowRequestPermissionRationale(activity, name)
                    : fragment.shouldShowRequestPermissionRationale(name);
        }
        return new Permission(name, granted, rationale);
    }
}
