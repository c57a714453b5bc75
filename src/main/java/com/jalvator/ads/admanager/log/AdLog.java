package com.jalvator.ads.admanager.log;

import android.util.Log;

/**
 * Log of the ads SDK. Debug and info lines show only after setLoggingLevel(LOG_LEVEL.verbose),
 * which OptAdSdk does when the host asks for logs; errors always show.
 */
public class AdLog {
    private static final String TAG = "OptAd";

    public enum LOG_LEVEL {
        none, verbose
    }

    private static volatile LOG_LEVEL level = LOG_LEVEL.none;

    public static void setLoggingLevel(LOG_LEVEL logLevel) {
        level = logLevel;
    }

    public static boolean isShowDLog() {
        return level == LOG_LEVEL.verbose;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isShowDLog()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isShowDLog()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
