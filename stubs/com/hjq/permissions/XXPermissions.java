/*
 * Checks each permission with checkSelfPermission and calls back once, either at once or after the
 * activity is paused and resumed.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the permission library (not served): it asks the platform for real. A request whose
 * permissions are all granted answers at once; otherwise the platform's dialog is asked for, and
 * its answer is read when the activity comes back from that dialog (paused, then resumed).
 */
public final class XXPermissions implements Application.ActivityLifecycleCallbacks {

    private final Activity activity;
    private String[] permissions = new String[0];
    private OnPermissionCallback callback;
    private boolean paused;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return denied(context, permissions).isEmpty();
    }

    public XXPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        this.callback = callback;
        if (isGranted(activity, permissions)) {
            report();
            return;
        }
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        activity.requestPermissions(permissions, 1025);
    }

    private static List<String> denied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void report() {
        List<String> denied = denied(activity, permissions);
        if (denied.isEmpty()) {
            callback.onGranted(Arrays.asList(permissions), true);
        } else {
            // The never flag is always false here, so a permanent refusal is never reported,
            // unlike the library.
            callback.onDenied(denied, false);
        }
    }

    @Override
    public void onActivityPaused(Activity a) {
        paused |= a == activity;
    }

    @Override
    public void onActivityResumed(Activity a) {
        if (a == activity && paused) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            report();
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
