package app.media.picker;

import app.media.picker.internal.entity.SelectionSpec;

import java.util.Set;

// SKELETON: to be written (issue 6)
public class SelectionBuilder {
    public SelectionSpec spec = new SelectionSpec();

    public SelectionBuilder(ImagePicker picker, Set<MimeTypeSet> mimeTypes, boolean mediaTypeExclusive) {
    }

    public SelectionBuilder maxSelectable(int maxSelectable) {
        return this;
    }

    public SelectionBuilder thumbnailScale(float scale) {
        return this;
    }

    public void forResult(int requestCode) {
    }
}
