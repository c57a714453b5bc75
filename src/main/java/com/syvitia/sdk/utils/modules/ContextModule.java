/*
 * onPreInit has to run before the getters, because every getter reads the context it stores.
 * Before then, getContext returns null and getDeviceDisplay and getNetworkState throw, while
 * getAppVersionCode catches the error and returns 0.
 */
package com.syvitia.sdk.utils.modules;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogUtils;

/**
 * Holds the application context and tells facts about the app and the device.
 */
public class ContextModule implements Module {

    private static final String TAG = "ContextModule";

    private Context context;

    public Context getContext() {
        return context;
    }

    public String getAppVersionName() {
        return DeviceUtil.getAppVersionName(context);
    }

    public int getAppVersionCode() {
        try {
            // Flag 0 asks for the basic package info only, with no extra sections.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // A missing package, or any other failure, is logged and read as version code 0.
            LogUtils.e(TAG, "", e);
            return 0;
        }
    }

    /**
     * Screen size in pixels, e.g. "1080x1920".
     */
    public String getDeviceDisplay() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * "wifi", "mobile", the type name of another network ("unknown" without one), or "none".
     */
    @SuppressWarnings("deprecation")
    public String getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String type = info.getTypeName();
        // Locale.US keeps the lowercasing independent of the device language, so "WIFI" becomes
        // "wifi" and "MOBILE" becomes "mobile".
        return type == null ? "unknown" : type.toLowerCase(java.util.Locale.US);
    }

    @Override
    public void onPreInit(Context context) {
        // Only the application context is kept, so the module never holds on to an activity.
        this.context = context.getApplicationContext();
    }
}
