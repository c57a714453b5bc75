/*
 * Two startup helpers. registerCrashHandler, on API 24+, hooks main-thread exceptions so they are
 * logged and reported through PushDelegate. fixWebViewDataDirectory, on API 28+, works per
 * process. In the main process it checks the WebView lock file and rebuilds it when held or
 * unreadable. Other processes get their own WebView data directory suffix.
 */
package com.zenderel;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.zenderel.gamesdk.nofitication.PushDelegate;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.channels.FileLock;

public class WebViewDataFixer {

    public static void registerCrashHandler() {
        if (Build.VERSION.SDK_INT >= 24) {
            MainThreadExceptionHook.installHandlerHook(e -> logCrash(e));
        }
    }

    public static void fixWebViewDataDirectory(Context context) {
        if (context != null && Build.VERSION.SDK_INT >= 28) {
            try {
                String processName = Application.getProcessName();
                String packageName = context.getPackageName();
                // A process whose name equals the package name is the main process; only it runs
                // the lock check, through DeviceUtils.runWithFallback.
                if (TextUtils.equals(packageName, processName)) {
                    DeviceUtils.runWithFallback(() -> {
                        checkWebViewLock(context);
                        return null;
                    });
                } else {
                    String suffix = processName;
                    if (TextUtils.isEmpty(processName)) {
                        suffix = "main:webview";
                    }

                    // Android requires this call before any WebView is created in the process, or
                    // it throws IllegalStateException, which the catch below absorbs.
                    WebView.setDataDirectorySuffix(suffix);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // 锁被其他进程占用时删除并重建锁文件
    private static void checkWebViewLock(Context context) {
        // The lock file is only handled if it already exists.
        try {
            File webViewDir = new File(context.getDataDir(), "/app_webview/webview_data.lock");
            if (!webViewDir.exists()) {
                return;
            }
            try (RandomAccessFile raf = new RandomAccessFile(webViewDir, "rw")) {
                // tryLock gives null when another process holds the lock. In that case the file is
                // deleted and recreated; a lock obtained here is released at once.
                FileLock lock = raf.getChannel().tryLock();
                if (lock != null) {
                    lock.close();
                } else {
                    boolean deleted = webViewDir.delete();
                    createLockFile(webViewDir, deleted);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    boolean exists = webViewDir.exists();
                    boolean deleted = false;
                    if (exists) {
                        deleted = webViewDir.delete();
                    }
                    createLockFile(webViewDir, deleted);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void createLockFile(File file, boolean recreate) {
        try {
            // The file is created only when the delete succeeded and nothing has recreated it
            // since.
            if (recreate && !file.exists()) {
                file.createNewFile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Failures in logging or reporting are swallowed so the hook itself never throws.
     */
    private static void logCrash(Throwable e) {
        try {
            Log.e("UncaughtException", "hookActivityThread: " + stackTraceToString(e));
            PushDelegate.reportFirebaseException(e);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * printStackTrace writes the full trace including causes, so the string matches what would go
     * to standard error.
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
