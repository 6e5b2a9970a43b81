/*
 * Picker options. SelectionBuilder.forResult stores its instance in the static current field, so
 * there is one current spec for the whole process, and the picker screen reads it from there.
 */
package app.media.picker.internal.entity;

import app.listener.OnBoolResultListener;
import app.listener.OnMediaSelectedListener;
import app.media.picker.MimeTypeSet;
import app.media.picker.engine.ImageEngine;

import java.util.Set;

/**
 * 选择参数，SelectionBuilder.forResult 时成为当前参数，由选择界面读取
 */
public class SelectionSpec {
    public static SelectionSpec current;

    public Set<MimeTypeSet> mimeTypeSet;
    public boolean mediaTypeExclusive;
    /**
     * By default one item can be picked, thumbnails are half the cell size and the grid has three
     * columns.
     */
    public int maxSelectable = 1;
    public float thumbnailScale = 0.5f;
    public boolean countable;
    public int spanCount = 3;
    public ImageEngine imageEngine;
    public boolean showCamera;
    public boolean showPreview;
    // 单位 MB，0 为不限制
    public int maxImageSize;
    public int maxVideoSize;
    // 0 为不限制
    public int maxImageCount;
    public int maxVideoCount;
    public boolean originalable;
    public OnBoolResultListener checkListener;
    public OnMediaSelectedListener mediaListener;
}
