/*
 * Holds only the result callback and the scanning and light flags. The lifecycle methods do
 * nothing and no frame ever reaches onResultCallback, whereas the kit's view runs the camera.
 */
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the scan kit's camera scanning view (the kit is not served, and it drives a camera
 * device): a plain view that keeps the result callback and the scanning and light states, so that
 * the screen around it runs. Codes reach the callback from the camera.
 */
public class RemoteView extends FrameLayout {

    public OnResultCallback onResultCallback;
    public boolean scanning = true;
    public boolean lightOn;

    private RemoteView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.onResultCallback = callback;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    public void switchLight() {
        lightOn = !lightOn;
    }

    public static class Builder {

        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** The camera picture is not scanned here, so the box and the formats are not kept. */
        public Builder setBoundingBox(Rect boundingBox) {
            return this;
        }

        public Builder setFormat(int format) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
