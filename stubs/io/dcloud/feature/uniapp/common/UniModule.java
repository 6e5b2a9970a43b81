package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app host's module base class: the host sets mUniSDKInstance and forwards
 * its activity's results to onActivityResult.
 */
public class UniModule {

    public UniSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
