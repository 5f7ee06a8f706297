// Stand-in for FastBle (com.clj.fastble, not served): scan rules; the app uses the defaults.
package com.clj.fastble.scan;

public class BleScanRuleConfig {

    /**
     * How long a scan runs before it finishes by itself.
     */
    public long getScanTimeOut() {
        return 10000;
    }
}
