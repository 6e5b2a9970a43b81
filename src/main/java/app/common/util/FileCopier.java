/*
 * Copies files by streaming bytes, and asks for runtime permissions through XXPermissions,
 * reporting the outcome as one boolean. copy works out the target name and makes the folder, then
 * hands the work to copyFile.
 */
package app.common.util;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.listener.OnBoolResultListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 文件复制和权限请求
 */
public final class FileCopier {

    private FileCopier() {
    }

    /** Copies the file into the folder under its own name; the folder is made when missing. */
    public static void copy(String file, String targetFileDir) throws IOException {
        File source = new File(file);
        File dir = new File(targetFileDir);
        CacheDirHelper.ensureDir(dir);
        // A file of the same name already in the folder is overwritten.
        copyFile(file, new File(dir, source.getName()).getAbsolutePath());
    }

    public static void copyFile(String src, String dst) throws IOException {
        // Both streams are closed whether or not the copy fails, and a failure can leave a partial
        // target file.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Reports true when all the permissions were granted. */
    public static void requestPermissions(Activity activity, OnBoolResultListener listener, String[] permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // all is false when only some of the permissions were granted, so a partial grant
                // reports false.
                listener.onResult(all);
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                listener.onResult(false);
            }
        });
    }
}
