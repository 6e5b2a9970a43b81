package com.huawei.hms.ml.scan;

/**
 * Stand-in for the scan kit's decoding options (the kit is not served). multiMode asks for every
 * code in the picture instead of the first one.
 */
public class HmsScanFrameOptions {

    public final boolean multiMode;

    private HmsScanFrameOptions(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public static class Creator {

        private boolean multiMode;

        /** Every format ZXing reads is tried, whatever the mask. */
        public Creator setHmsScanTypes(int types) {
            return this;
        }

        public Creator setMultiMode(boolean multiMode) {
            this.multiMode = multiMode;
            return this;
        }

        /** Results are given as their plain text either way. */
        public Creator setParseResult(boolean parseResult) {
            return this;
        }

        /** A still picture is always what is decoded. */
        public Creator setPhotoMode(boolean photoMode) {
            return this;
        }

        /**
         * Only multiMode reaches the built options, so the scan-type, parse-result and photo-mode
         * settings are dropped here, unlike the kit's creator, which keeps them.
         */
        public HmsScanFrameOptions create() {
            return new HmsScanFrameOptions(multiMode);
        }
    }
}
