/*
 * Collects device and time helpers used across the SDK. It covers day numbers for comparing times
 * in the analytics time zone, storage and memory totals, wifi availability, brand and model
 * strings, and pass-throughs to DeviceIdManager and AppInfoHelper. Several values are cached in
 * static fields after the first successful read. runWithFallback schedules work on a Bolts
 * background thread and runs it inline only when the executor rejects it.
 */
package com.zenderel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import bolts.ExecutorException;
import bolts.Task;

import com.zenderel.analysis.AppAnalysis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Callable;

public class DeviceUtils {
    public static final Random random = new Random();
    /**
     * Stays null until isSimpleDeviceId is called with a non-null context.
     */
    private static Boolean cachedSimpleFlag;
    private static String cachedBrand;
    private static String cachedModel;

    // Encodes the calendar day of the given time as yyyyMMdd
    public static int toDayNumber(Calendar calendar, long millSec) {
        // Moves the caller's calendar to millSec, so the calendar's time zone decides the day.
        calendar.setTimeInMillis(millSec);
        // Fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH. So month index 2 and day
        // 7 of year Y give Y*10000 + 307.
        return calendar.get(1) * 10000 + (calendar.get(2) + 1) * 100 + calendar.get(5);
    }

    public static String getCachedAdId(Context context) {
        return DeviceIdManager.getCachedAppDud(context);
    }

    public static String getAdId(Context context) {
        return DeviceIdManager.getGadId(context);
    }

    public static void runWithFallback(Callable<Void> callable) {
        try {
            // getError is read right after scheduling. Only an ExecutorException, which Bolts sets
            // when the executor rejects the task, makes the callable run on the caller's thread.
            // Anything thrown is printed.
            if (Task.callInBackground(callable).getError() instanceof ExecutorException) {
                callable.call();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Returns block count times block size for external storage. Returns -1 when storage is not
     * mounted or the query fails. SDK 18 and later use the long getters.
     */
    public static long getTotalStorageBytes() {
        long cap = -1;
        try {
            if (isExternalStorageMounted()) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long blockSize;
                if (Build.VERSION.SDK_INT >= 18) {
                    blockSize = stat.getBlockSizeLong();
                    cap = stat.getBlockCountLong();
                } else {
                    blockSize = (long) stat.getBlockSize();
                    cap = (long) stat.getBlockCount();
                }
                cap *= blockSize;
            }
        } catch (Exception e) {
        }
        return cap;
    }

    public static long getTotalMemoryBytes(Context context) {
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            // Keeps the text from "MemTotal:" onward, and the digits are in kB. So "MemTotal: 2048
            // kB" gives 2048 * 1024 bytes. Only IOException is caught; it returns 0.
            memoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            return ((long) Integer.parseInt(memoryLine.replaceAll("\\D+", ""))) * 1024;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Both times become day numbers in the AppAnalysis time zone, so two times a minute apart on
     * either side of local midnight count as different days. tag only labels the log line.
     */
    public static boolean isSameDay(long time1, long time2, String tag) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(AppAnalysis.getInstance().getTimeZone());
        int todayNum = toDayNumber(cal, time1);
        int lastTimeNum = toDayNumber(cal, time2);
        DebugLog.logError(tag, "reportDay = " + todayNum + ", recordDay = " + lastTimeNum);
        if (todayNum == lastTimeNum) {
            return true;
        }
        return false;
    }

    /**
     * The result is cached on the first call with a non-null context. A null context before that
     * gives false and caches nothing.
     */
    public static boolean isSimpleDeviceId(Context context) {
        if (cachedSimpleFlag == null && context != null) {
            String deviceId = AppInfoHelper.getProcessName(context);
            // 58 is ':', so the flag is true when the process name is non-empty and has no colon.
            boolean z = !TextUtils.isEmpty(deviceId) && deviceId.lastIndexOf(58) == -1;
            cachedSimpleFlag = Boolean.valueOf(z);
        }
        if (cachedSimpleFlag != null) {
             return cachedSimpleFlag.booleanValue();
        }
        return false;
    }

    public static int getIntProperty(Context context) {
        return AppInfoHelper.getVersionCode(context);
    }


    public static boolean isWifiAvailable(Context context) {
        if (context != null) {
            try {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
                boolean z = false;
                if (connManager == null) {
                    return false;
                }
                // Type 1 is ConnectivityManager.TYPE_WIFI. isAvailable does not require the
                // network to be connected.
                NetworkInfo netInfo = connManager.getNetworkInfo(1);
                if (netInfo != null && netInfo.isAvailable()) {
                    z = true;
                }
                return z;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getBrand() {
        // Caches the lowercased BRAND. The field stays null if Build.BRAND is null.
        if (TextUtils.isEmpty(cachedBrand) && Build.BRAND != null) {
            cachedBrand = Build.BRAND.toLowerCase();
        }
        return cachedBrand;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(cachedModel)) {
            // Caches the lowercased, brand-prefixed name, such as "acme x1". An empty name is
            // recomputed on the next call.
            cachedModel = DeviceInfoReader.getDeviceModelName().toLowerCase();
        }
        return cachedModel;
    }
}
