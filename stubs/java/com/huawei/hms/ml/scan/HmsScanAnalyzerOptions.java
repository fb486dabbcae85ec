// Stand-in for the HMS scan kit's HmsScanAnalyzerOptions (com.huawei.hms.ml.scan): scan options, built by Creator.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {

    public static class Creator {
        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
