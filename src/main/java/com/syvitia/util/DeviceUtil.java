package com.syvitia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Facts about the device and the app that the SDK reports or stores.
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * Null when Play services give no advertising ID. This may block, so callers run it off the
     * main thread.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info info = getAdvertisingIdInfo(context);
        return info == null || info.getId() == null ? "" : info.getId();
    }

    /**
     * A millisecond timestamp as "yyyy-MM-dd HH:mm:ss" in UTC.
     */
    public static String timestampToUTC(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(Long.parseLong(timestamp)));
    }

    /**
     * "" when the package has no version name.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return "";
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Whether a process of this app is running.
     */
    public static boolean isAPPRun(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The device time zone's offset from UTC, in hours.
     */
    public static long getTimeZoneOffset() {
        return TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000L);
    }

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceSerial() {
        return Build.SERIAL;
    }
}
