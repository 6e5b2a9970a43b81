/*
 * One folder row from the cursor that AlbumLoader builds. fromCursor reads the columns by position
 * in COLUMNS order, and the row whose id is ALL_ID stands for all folders together.
 */
package app.media.picker.internal.entity;

import android.database.Cursor;
import android.net.Uri;

/**
 * 相册文件夹，AlbumLoader 的结果游标中的一行
 */
public class AlbumItem {
    public static final String ALL_ID = "-1";
    public static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "uri", "count"};

    public String id;
    public String displayName;
    public Uri coverUri;
    public int count;

    public static AlbumItem fromCursor(Cursor cursor) {
        AlbumItem item = new AlbumItem();
        item.id = cursor.getString(1);
        item.displayName = cursor.getString(2);
        String cover = cursor.getString(3);
        // The all row has no cover when there is no media at all, so coverUri can be null.
        item.coverUri = cover == null ? null : Uri.parse(cover);
        item.count = cursor.getInt(4);
        return item;
    }

    public boolean isAll() {
        return ALL_ID.equals(id);
    }
}
