package app.media.picker.internal.entity;

import app.listener.OnBoolResultListener;
import app.listener.OnMediaSelectedListener;
import app.media.picker.engine.ImageEngine;

// SKELETON: to be written (issue 6)
public class SelectionSpec {
    public boolean countable;
    public int spanCount;
    public ImageEngine imageEngine;
    public boolean showCamera;
    public boolean showPreview;
    public boolean enablePreview;
    public int maxImageSize;
    public int maxVideoSize;
    public int maxImageCount;
    public int maxVideoCount;
    public boolean originalable;
    public OnBoolResultListener checkListener;
    public OnMediaSelectedListener mediaListener;
}
