/*
 * Handles the result of a runtime permission request made for a MatisseActivity. When every
 * requested permission is granted, it starts the activity's album loader. Otherwise it closes the
 * activity with a cancelled result that carries code 2.
 */
package app.picker.callback;

import android.app.Activity;
import android.content.Intent;

import com.hjq.permissions.OnPermissionCallback;
import com.zhihu.matisse.ui.MatisseActivity;

import app.media.picker.internal.model.AlbumLoader;

import java.util.List;

/**
 * 权限请求回调
 */
public class MatissePermissionCallback implements OnPermissionCallback {

    public final MatisseActivity activity;

    public MatissePermissionCallback(MatisseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            AlbumLoader albumLoader = activity.albumLoader;
            // Uses loader id 1 with no args and the AlbumLoader itself as callbacks; initLoader
            // reuses an existing loader with that id instead of restarting it.
            albumLoader.loaderManager.initLoader(1, null, albumLoader);
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        Intent intent = new Intent();
        // Code 2 is the value that FunctionModule.getMsg maps to its missing-permission text.
        intent.putExtra("code", 2);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
}
