package app.media.picker.internal.entity;

import android.database.Cursor;

// SKELETON: to be written (issue 6)
public class AlbumItem {
    public String displayName;

    public static AlbumItem fromCursor(Cursor cursor) {
        return new AlbumItem();
    }

    public boolean isAll() {
        return false;
    }
}
