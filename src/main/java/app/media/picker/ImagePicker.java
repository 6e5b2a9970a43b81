package app.media.picker;

import android.app.Activity;

import androidx.fragment.app.Fragment;

// SKELETON: to be written (issue 6)
public class ImagePicker {
    public ImagePicker(Activity activity, Fragment fragment) {
    }
}
