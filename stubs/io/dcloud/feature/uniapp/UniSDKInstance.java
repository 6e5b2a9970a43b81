package io.dcloud.feature.uniapp;

import android.content.Context;

/**
 * Stand-in for the uni-app host's SDK instance (the host is not served by any registry): it hands
 * a module the activity that the page runs in.
 */
public class UniSDKInstance {

    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
