package com.jalvator.ads.admanager.log;

import android.util.Log;

/**
 * Turns a throwable into its stack trace text, as the exception events send it.
 */
public class ThrowableLogHelper {

    public static String exception(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
