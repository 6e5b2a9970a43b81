package com.huawei.hms.ml.scan;

/**
 * Stand-in for the scan kit's code result (the kit is not served): the text a code holds.
 */
public class HmsScan {

    public final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
