/*
 * Writes debug and error messages under the tag "report" through Android Log, but only while the
 * static enabled flag is true; SdkInitializer sets it when init is called with isDebug.
 */
package app.report;

import android.util.Log;

/**
 * 日志管理器
 */

public class ReportLogger {
    public static boolean enabled;


    public static void logDebug(String message) {
        if (!enabled) return;
        Log.d("report", message);
    }

    public static void logError(String message) {
        if (!enabled) return;
        Log.e("report", message);
    }

    public static void logDebug(String message, Throwable throwable) {
        if (!enabled) return;
        Log.d("report", message, throwable);
    }

    public static void logError(String message,Throwable throwable) {
        if (!enabled) return;
        Log.e("report", message, throwable);
    }
}
