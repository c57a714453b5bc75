/*
 * Reports the current process name, the application context and the app's version code and name.
 * The version values are loaded lazily from PackageManager into static fields. Zero and empty act
 * as "not loaded", so a failed load is retried on the next getter call.
 */
package com.zenderel;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

public class AppInfoHelper {
    private static int versionCode = 0;
    private static String versionName = "";

    /**
     * A null context gives null, and a context without an application context is returned itself.
     */
    public static Context getAppContext(Context context) {
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext != null) {
            return appContext;
        }
        return context;
    }

    public static String getProcessName(Context context) {
        // On API 28+ Application.getProcessName is used first. If it is empty or throws, the
        // running processes are scanned for this pid. The result is null when no entry matches or
        // any step throws, including a null context.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                String processName = Application.getProcessName();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            } catch (Throwable e) {
            }
        }
        try {
            String currentProcName = null;
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                if (procInfo != null && procInfo.pid == pid) {
                    currentProcName = procInfo.processName;
                    break;
                }
            }
            return currentProcName;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        if (versionCode == 0) {
            loadVersionInfo(context);
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            loadVersionInfo(context);
        }
        return versionName;
    }

    private static void loadVersionInfo(Context context) {
        if (context == null) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Each value is filled only while still unset, so a load triggered by one getter does
            // not overwrite the other once it is set.
            if (versionCode == 0 && info.versionCode != 0) {
                versionCode = info.versionCode;
            }
            if (TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(info.versionName)) {
                versionName = info.versionName;
            }
        } catch (Throwable e) {
        }
    }
}
