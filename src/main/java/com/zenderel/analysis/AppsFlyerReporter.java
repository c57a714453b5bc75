/*
 * Reports SIGN_UP and DAY2_RETENTION events through AppsFlyerClient. initConversion starts the
 * client; its conversion callback sets inited, runs init and then passes the data to the optional
 * conversionListener. report sends nothing until inited is set, analytics is enabled and a device
 * ID exists. It then sends SIGN_UP once, stored as "AF_SIGN_UP" with the install time, and checks
 * day-two retention on a background task. Static flags make sure each event is sent once per
 * process, and the stored preferences keep that true across restarts.
 */
package com.zenderel.analysis;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.zenderel.AppInfoHelper;
import com.zenderel.DeviceInfo2;
import com.zenderel.FlagConfig;
import com.zenderel.LogUtil;
import com.zenderel.Preferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppsFlyerReporter {

    public static volatile boolean inited = false;

    /**
     * Stops more than one retention check from running at a time. It is cleared when the
     * background task ends.
     */
    private static final AtomicBoolean retentionRunning = new AtomicBoolean(false);

    static volatile AppsFlyerClient.ConversionListener conversionListener;
    private static final AtomicBoolean signUpDone = new AtomicBoolean(false);
    private static volatile boolean day2Sent;
    private static volatile boolean signingUp = false;

    private static int getTodayDate() {
        return toDateInt(System.currentTimeMillis());
    }

    // Encodes the date as yyyyMMdd
    private static int toDateInt(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // MONTH counts from zero, hence the +1.
        return calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Both timestamps are moved to the start of their calendar day before they are compared, so
     * the hour of each timestamp has no effect. For example, day 45 minus day 44 gives 1.
     */
    private static int daysBetween(long time1, long time2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time1);
        long day1 = startOfDay(calendar);
        calendar.setTimeInMillis(time2);
        // A positive result means time1 is on a later day than time2. Rounding absorbs days that
        // are 23 or 25 hours long when daylight saving changes.
        return (int) Math.round((day1 - startOfDay(calendar)) / 86400000.0);
    }

    private static long startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Sends events for the stored user ID. Nothing is sent unless the client has reported
     * conversion data.
     */
    public static void init(Context context) {
        if (context != null) {
            report(context, AppConfig.getInstance().getUserId());
        }
    }

    public static void report(final Context context, final String userId) {

        boolean bLog = FlagConfig.gzipDisabled;
        if (bLog) {
            LogUtil.debug("AppsFlyerReport", "AFReport: isInited = " + inited);
        }
        if (AnalyticsTracker.disabled || !inited || context == null) {
            return;
        }
        if (TextUtils.isEmpty(DeviceInfo2.getDeviceId(context))) {
            return;
        }
        if (bLog) {
            LogUtil.debug("AppsFlyerReport", "AFReport Prepared");
        }
        handleSignUp(context, userId);
        trackDay2Retention(context, userId);
    }

    public static void initConversion(final Context context, String key, int sdkId) {
        // Once conversion data has arrived, later calls do not start the client again.
        if (inited || AnalyticsTracker.disabled) {
            return;
        }
        AppsFlyerClient.init(context, key, sdkId, FlagConfig.gzipDisabled, new AppsFlyerClient.ConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // inited must be set before init(context), because report returns early while it
                // is false.
                inited = true;
                LogUtil.debug("AppsFlyerReport", "onConversionDataSuccess");
                init(context);
                try {
                    if (conversionListener != null) {
                        conversionListener.onConversionDataSuccess(conversionData);
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    private static void handleSignUp(final Context context, final String userId) {
        LogUtil.debug("AppsFlyerReport", "SIGN_UP");
        reportSignUp(context, userId);
    }


    /**
     * Caches the stored flag in memory, so after the first hit the preferences are not read again.
     * Any non-zero stored date counts as signed up.
     */
    private static boolean isSignUpRecorded(Context context) {
        AtomicBoolean done = signUpDone;
        if (!done.get()) {
            if (Preferences.getInt("AF_SIGN_UP", 0) != 0) {
                done.set(true);
            }
        }
        return done.get();
    }

    private static void trackDay2Retention(final Context context, final String userId) {
        // day2Sent avoids starting a task once this process has sent the event. The stored flag
        // inside the task covers earlier runs.
        if (!day2Sent && retentionRunning.compareAndSet(false, true)) {
            Task task = Task.callInBackground(() -> {
                try {
                    boolean recorded = Preferences.getBoolean("AF_DAY2_RETENTION", false);
                    if (inited && !recorded) {
                        long installDate = Preferences.getLong("AF_install_date", 0L);
                        // Fires only when today is exactly one calendar day after install. A
                        // missing install date reads as 0, which gives a large difference, so
                        // nothing is sent.
                        if (daysBetween(System.currentTimeMillis(), installDate) == 1) {
                            AppsFlyerClient.trackEvent(context, "DAY2_RETENTION", buildParams(context, userId));
                            LogUtil.debug("AppsFlyerReport", "DAY2_RETENTION");
                            Preferences.putBoolean("AF_DAY2_RETENTION", true);
                            day2Sent = true;
                            LogUtil.info("AppsFlyerReport", "trackEvent DAY2_RETENTION");
                        }
                    }
                } catch (Exception e) {
                    LogUtil.debug("AppsFlyerReport", "day2Retention Exception " + e.getMessage());
                }
                // Cleared after the catch, so an exception still lets a later report run the check
                // again.
                retentionRunning.set(false);
                return null;
            });
            if (task.getError() != null) {
                retentionRunning.set(false);
            }
        }
    }

    static Map<String, Object> buildParams(Context context, String userId) {

        Map<String, Object> map = new HashMap<>();
        map.put("deviceid", DeviceInfo2.getDeviceId(context));
        map.put("guid", DeviceInfo2.getGuid(context));
        return map;
    }

    private static void reportSignUp(final Context context, final String userId) {
        // signingUp blocks a second call that arrives while a send is in progress.
        if (signingUp || isSignUpRecorded(context)) {
            return;
        }
        signingUp = true;
        Context appContext = AppInfoHelper.getAppContext(context);
        try {
            Map<String, Object> params = buildParams(appContext, userId);
            params.put("version", AppInfoHelper.getVersionCode(appContext));
            AppsFlyerClient.trackEvent(appContext, "SIGN_UP", params);
            // The preferences are written only after trackEvent returns without throwing, so a
            // failed send is tried again on the next report.
            Preferences.putInt("AF_SIGN_UP", getTodayDate());
            Preferences.putLong("AF_install_date", System.currentTimeMillis());
            signUpDone.set(true);
            LogUtil.debug("AppsFlyerReport", "SIGN_UP");
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Cleared in finally, so a throwing send does not block later attempts.
            signingUp = false;
        }
    }
}
