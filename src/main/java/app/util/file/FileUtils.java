/*
 * File helpers that turn a media URI into a file path and a byte count into megabytes with one
 * decimal.
 */
package app.util.file;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 文件操作
 */
public final class FileUtils {

    public static final String TAG = "a";

    // 通过Uri获取文件真实地址
    public static String getPathFromUri(ContentResolver resolver, Uri uri) {
        if (uri == null) return null;
        // Content URIs are looked up in the media store's DATA column, and null comes back when
        // the query finds nothing.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // Other schemes, such as file, give the URI's path part unchanged.
            return uri.getPath();
        }
    }

    // 获取文件大小，单位：MB
    public static float getSizeInMB(long length) {
        // The US locale fixes the decimal point as '.', so Float.valueOf can parse the formatted
        // text.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.applyPattern("0.0");// 始终保留 1 位小数
        // 1,572,864 bytes gives 1.5, and 1,000,000 bytes is about 0.954, which formats as 1.0.
        String string = df.format((float) length / 1024 / 1024);
        // Every result is logged at error level under TAG.
        Log.e(TAG, "getSizeInMB: " + string);
        return Float.valueOf(string.replaceAll(",", "."));
    }

}
