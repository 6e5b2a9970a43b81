/*
 * An image or a video from the media store, identified by its content URI. fromCursor builds it
 * from a row holding _id, mime_type and size, and equality depends on the URI alone.
 */
package app.media.picker.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 一个图片或视频
 */
public class MediaItem {
    public final Uri uri;
    public final String mimeType;
    public final long size;

    public MediaItem(Uri uri, String mimeType, long size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }

    public static MediaItem fromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
        // The collection is chosen by MIME prefix: a video/mp4 row with _id 57 gets the video
        // collection's URI with 57 appended.
        Uri base = mimeType.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return new MediaItem(ContentUris.withAppendedId(base, id), mimeType,
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
    }

    public boolean isVideo() {
        return mimeType.startsWith("video");
    }

    @Override
    public boolean equals(Object o) {
        // Comparing by URI lets an item rebuilt from a new cursor row match one already in a
        // selection list.
        return o instanceof MediaItem && uri.equals(((MediaItem) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
