/*
 * Lists the image and video MIME types that can be picked; each constant carries the string that
 * is matched against the media store's mime_type column.
 */
package app.media.picker;

import java.util.EnumSet;
import java.util.Set;

/**
 * 可选择的图片、视频类型
 */
public enum MimeTypeSet {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    AVI("video/avi");

    public final String mimeType;

    MimeTypeSet(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<MimeTypeSet> getAll() {
        // EnumSet.allOf builds a new set on each call, so a caller may change the set it gets;
        // defaultTypes returns the same kind of full set.
        return EnumSet.allOf(MimeTypeSet.class);
    }

    public static Set<MimeTypeSet> defaultTypes() {
        return getAll();
    }
}
