/* Stand-in for SafeDK's injected instrumentation logger: it writes to logcat. */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
