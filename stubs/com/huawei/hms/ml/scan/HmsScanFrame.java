package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

/**
 * Stand-in for the scan kit's frame to decode (the kit is not served): a picture.
 */
public class HmsScanFrame {

    private final Bitmap bitmap;

    public HmsScanFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
