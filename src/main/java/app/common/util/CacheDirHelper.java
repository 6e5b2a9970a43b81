/*
 * Static helpers shared by the app: folder paths in the cache or in external storage, recursive
 * emptying of a folder, one process-wide tap throttle, short toasts, dp-to-pixel rounding and a
 * title bar that makes room for the status bar. The only state is the static lastClickTime used by
 * isClickAllowed.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

/**
 * 目录、点击间隔、提示和尺寸工具
 */
public final class CacheDirHelper {

    public static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starting at minus the interval lets the very first tap through even when elapsedRealtime is
     * still under 500 ms.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    private CacheDirHelper() {
    }

    /** The app's cache folder of that name. */
    public static String getDirPath(Context context, String name) {
        return new File(context.getCacheDir(), name).getAbsolutePath();
    }

    public static String getCacheDir(Context context, String name) {
        return getDirPath(context, name);
    }

    /** A folder of that name in external storage, created when missing, ending with a separator. */
    public static String getDirPath(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        // ensureDir is also used by FileCopier.copy, and it does nothing when the path is already
        // a folder.
        ensureDir(dir);
        return dir.getAbsolutePath() + File.separator;
    }

    public static void ensureDir(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /** Deletes everything in the folder and keeps the folder. */
    public static void clearDir(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a path that is not a readable folder, so such a path is left
        // alone.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subfolder is emptied first because File.delete removes only empty folders.
                clearDir(file);
            }
            file.delete();
        }
    }

    /** False for a tap that comes less than MIN_CLICK_INTERVAL ms after the last allowed one. */
    public static boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // The window runs from the last allowed tap, and a blocked tap does not move it: taps at
        // 0, 300 and 600 ms give true, false, true.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxInt(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * Lays the screen out under the status bar, gives the status bar the colour and moves the
     * title bar below it. lightStatusBar asks for dark status bar icons.
     */
    public static void initTitleBar(Activity activity, RelativeLayout titleBar, boolean lightStatusBar, int color) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        activity.getWindow().setStatusBarColor(color);
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing status_bar_height resource gives 0, which leaves the padding unchanged.
        int statusBarHeight = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        // The height is added to the existing top padding, so each call on the same title bar adds
        // it again.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
