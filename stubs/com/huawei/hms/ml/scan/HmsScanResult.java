package com.huawei.hms.ml.scan;

/**
 * Stand-in for the scan kit's decoding answer (the kit is not served): the codes found.
 */
public class HmsScanResult {

    private final HmsScan[] hmsScans;

    public HmsScanResult(HmsScan[] hmsScans) {
        this.hmsScans = hmsScans;
    }

    public HmsScan[] getHmsScans() {
        return hmsScans;
    }
}
