/*
 * Caches the host app's version name and code in static fields, filled lazily from the package
 * manager the first time a getter finds its field unset. It also resolves an application context,
 * falling back to the context that was passed in.
 */
package com.jalvator.ads.ad.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class AppUtil {

    /**
     * An empty string and 0 mean "not loaded yet", so an app whose real version code is 0 or whose
     * version name is empty is queried again on every call.
     */
    private static String AppVersionName = "";
    private static int AppVersionCode = 0;

    public static Context getAppContext(Context context) {
        Context appContext = null;
        if (context != null) {
            appContext = context.getApplicationContext();
        }

        // fall back to the given context when there is no application context
        return appContext != null ? appContext : context;
    }


    public static String getVersionName(final Context context) {
        if (TextUtils.isEmpty(AppVersionName)) {
            getVersionInfo(context);
        }

        return AppVersionName;
    }

    public static int getVersionCode(final Context context) {
        if (AppVersionCode == 0) {
            getVersionInfo(context);
        }

        return AppVersionCode;
    }

    /**
     * Fills only fields that are still unset, and only from non-empty package values. A null
     * context or any thrown error leaves both fields as they were, so the getters then return ""
     * or 0.
     */
    private static void getVersionInfo(final Context context) {
        try {
            if (context == null) {
                return;
            }

            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (AppVersionCode == 0 && packageInfo.versionCode != 0) {
                AppVersionCode = packageInfo.versionCode;
            }
            if (TextUtils.isEmpty(AppVersionName)
                    && !TextUtils.isEmpty(packageInfo.versionName)) {
                AppVersionName = packageInfo.versionName;
            }
        } catch (final Throwable e) {
            // nothing
        }
    }
}
