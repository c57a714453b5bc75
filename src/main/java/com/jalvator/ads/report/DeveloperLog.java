package com.jalvator.ads.report;

import com.jalvator.ads.admanager.log.AdLog;

/**
 * Log of the event reporter, written through the SDK's AdLog under its own tag.
 */
public class DeveloperLog {
    private static final String TAG = "AdReport";

    public static void LogD(String msg) {
        AdLog.d(TAG, msg);
    }

    public static void LogE(String msg) {
        AdLog.e(TAG, msg);
    }
}
