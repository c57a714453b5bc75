/*
 * Stores one install timestamp as a long in MMKV under a single key; reading returns 0 when none
 * has been saved.
 */
package com.jalvator.ads.optLocalData;

import com.jalvator.ads.optLib.mmkv.MMKVHelper;

public class OptLocalDataInstallInterval {

    public static final String KEY_INSTALL_INTERVAL = "key_install_interval";

    public static long getLocalInstallTimestamp() {
        return MMKVHelper.getLong(KEY_INSTALL_INTERVAL, 0L);
    }

    public static void saveLocalInstallTimestamp(long timestamp) {
        MMKVHelper.putLong(KEY_INSTALL_INTERVAL, timestamp);
    }

}
