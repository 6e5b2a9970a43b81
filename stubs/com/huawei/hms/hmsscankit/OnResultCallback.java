/*
 * Receives the codes found by one scan.
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for the scan kit's camera result callback (the kit is not served).
 */
public interface OnResultCallback {

    void onResult(HmsScan[] result);
}
