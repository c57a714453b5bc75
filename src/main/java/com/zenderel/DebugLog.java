/*
 * Writes an error-level Logcat line only while FlagConfig.gzipDisabled is true, and ignores a null
 * tag or message.
 */
package com.zenderel;

import android.util.Log;

public class DebugLog {

    public static void logError(String tag, String message) {
        if (!FlagConfig.gzipDisabled) {
            return;
        }
        if (tag == null || message == null) {
            return;
        }
        Log.e(tag, message);
    }
}
