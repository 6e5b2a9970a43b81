/*
 * Collects picker options into a SelectionSpec through chained setters; forResult then publishes
 * the spec and starts MatisseActivity.
 */
package app.media.picker;

import android.content.Intent;

import app.media.picker.internal.entity.SelectionSpec;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

/**
 * 组装选择参数并启动选择界面
 */
public class SelectionBuilder {
    public final ImagePicker picker;
    public SelectionSpec spec = new SelectionSpec();

    public SelectionBuilder(ImagePicker picker, Set<MimeTypeSet> mimeTypes, boolean mediaTypeExclusive) {
        this.picker = picker;
        spec.mimeTypeSet = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionBuilder maxSelectable(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionBuilder thumbnailScale(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    public void forResult(int requestCode) {
        // The spec is published as SelectionSpec.current before the screen starts, so the screen
        // can find it; a later forResult replaces it.
        SelectionSpec.current = spec;
        // The intent's context is always picker.activity, even when the request goes out through
        // the fragment.
        picker.startForResult(new Intent(picker.activity, MatisseActivity.class), requestCode);
    }
}
