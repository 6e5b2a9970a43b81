/*
 * Starts a screen for a result from the Fragment when one is given, otherwise from the Activity,
 * so the result comes back to whichever of them started it.
 */
package app.media.picker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * 选择器的发起方：从 Activity 或 Fragment 启动，结果回到发起方
 */
public class ImagePicker {
    public final Activity activity;
    public final Fragment fragment;

    public ImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
