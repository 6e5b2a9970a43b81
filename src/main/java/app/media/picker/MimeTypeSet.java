package app.media.picker;

import java.util.EnumSet;
import java.util.Set;

// SKELETON: to be written (issue 6)
public enum MimeTypeSet {
    JPEG;

    public static Set<MimeTypeSet> getAll() {
        return EnumSet.allOf(MimeTypeSet.class);
    }

    public static Set<MimeTypeSet> defaultTypes() {
        return getAll();
    }
}
