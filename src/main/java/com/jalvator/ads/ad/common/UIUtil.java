package com.jalvator.ads.ad.common;

import com.jalvator.ads.report.util.NetworkChecker;

/**
 * Whether the device has a usable network, read through the SDK's application context.
 */
public class UIUtil {

    public static boolean isAvailableNetwork() {
        return NetworkChecker.isAvailable(null);
    }
}
