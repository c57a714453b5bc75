/*
 * Sends two one-time install events, SIGN_UP and DAY2_RETENTION, through AppsFlyerProxy, using
 * static flags for the current process and MmkvStore keys that survive restarts. AppAnalysis first
 * calls initAppsFlyer, and the conversion callback sets isInited. From then on each reportEvents
 * or reportIfReady call tries both events. SIGN_UP stores AF_install_date, which the background
 * day-2 check later compares with the current time. So DAY2_RETENTION is only sent on a later run
 * on the next calendar day.
 */
package com.zenderel.analysis;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.zenderel.AppInfoHelper;
import com.zenderel.FlagConfig;
import com.zenderel.DebugLog;
import com.zenderel.DeviceUtils;
import com.zenderel.MmkvStore;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppsFlyerReport {
    /**
     * day2Running lets only one background day-2 check run at a time. day2Sent stops further
     * checks in this process once the event has been sent.
     */
    private static final AtomicBoolean day2Running = new AtomicBoolean(false);
    private static volatile boolean day2Sent;
    volatile static AppsFlyerProxy.ConversionListener conversionListener;
    public volatile static boolean isInited;
    /**
     * signedUp caches the stored AF_SIGN_UP mark so MmkvStore is read only until it is found.
     * signingUp blocks a second send while one is in progress.
     */
    private static final AtomicBoolean signedUp = new AtomicBoolean(false);

    private volatile static boolean signingUp = false;

    private static int getTodayDate() {
        return formatDate(System.currentTimeMillis());
    }

    private static int formatDate(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        // Packs year, 1-based month and day into one integer with two decimal digits each for
        // month and day. The result is never 0, which isSignedUp relies on.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Counts calendar-day boundaries rather than 24-hour spans, so 23:00 to 01:00 the next day
     * gives 1. time1 is expected to be the later time.
     */
    private static int daysBetween(long time1, long time2) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time1);
        int day1 = c.get(Calendar.DAY_OF_YEAR);
        int year1 = c.get(Calendar.YEAR);
        c.setTimeInMillis(time2);
        int day2 = c.get(Calendar.DAY_OF_YEAR);
        int year2 = c.get(Calendar.YEAR);
        // count across the turn of the year
        if (year1 == year2 + 1) {
            // c now holds time2, so this adds the length of time2's year. The last day of a
            // 365-day year to the first day of the next gives 1 + 365 - 365 = 1. Wider gaps fall
            // to the line below, which assumes 365 days per year.
            return day1 + c.getActualMaximum(Calendar.DAY_OF_YEAR) - day2;
        }
        return (year1 - year2) * 365 + day1 - day2;
    }

    public static void reportEvents(Context context) {
        if (context == null) {
            return;
        }
        // The id comes from AppAnalysis's cached field or from its stored "ana.userId" value.
        String userId = AppAnalysis.getUserId(context);
        reportIfReady(context, userId);
    }

    public static void reportIfReady(final Context context, final String uid) {
        boolean debug = FlagConfig.gzipDisabled;
        if (debug) {
            DebugLog.logError("AppsFlyerReport", "AFReport: isInited = " + isInited);
        }
        // Nothing is sent until reporting is unpaused, conversion data has arrived and an ad id is
        // cached. Later calls, from activity action 1 or the conversion callback, try again.
        if (!AppAnalysis.paused && isInited && context != null) {
            if (TextUtils.isEmpty(DeviceUtils.getCachedAdId(context))) {
                return;
            }
            if (debug) {
                DebugLog.logError("AppsFlyerReport", "AFReport Prepared");
            }
            // On a first install SIGN_UP writes today's install date, so the day-2 check that
            // follows finds a gap of 0 and sends nothing.
            reportSignUp(context, uid);
            reportDay2Retention(context, uid);
        }
    }

    private static void reportSignUp(Context context, String uid) {
        DebugLog.logError("AppsFlyerReport", "SIGN_UP");
        trackSignUp(context, uid);
    }

    public static void initAppsFlyer(final Context context, String appFlyerKey, int firBizId) {
        // Only isInited guards this, so calls made before conversion data arrives each start a new
        // request.
        if (!isInited && !AppAnalysis.paused) {
            AppsFlyerProxy.requestConversionData(context, appFlyerKey, firBizId, FlagConfig.gzipDisabled, new AppsFlyerProxy.ConversionListener() {
                @Override
                public void onConversionData(Map<String, Object> conversionData) {
                    // Set before reportEvents so that reportIfReady passes its isInited check.
                    isInited = true;

                    DebugLog.logError("AppsFlyerReport", "onConversionDataSuccess");
                    reportEvents(context);
                    // Exceptions thrown by the app's listener are swallowed so they can't escape
                    // the conversion callback.
                    try {
                        if (conversionListener != null) {
                            conversionListener.onConversionData(conversionData);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            });
        }
    }

    private static boolean isSignedUp(Context context) {
        if (!signedUp.get()) {
            if (MmkvStore.getInt(context, "AF_SIGN_UP", 0) != 0) {
                signedUp.set(true);
            }
        }
        return signedUp.get();
    }

    private static void reportDay2Retention(final Context context, final String uid) {
        // compareAndSet claims the running flag atomically, so a concurrent caller returns at
        // once.
        if (day2Sent || !day2Running.compareAndSet(false, true)) {
            return;
        }
        Task day2Task = Task.callInBackground(() -> checkDay2Retention(context, uid));

        if (day2Task.getError() != null) {
            day2Running.set(false);
        }
    }


    static Map<String, Object> buildEventParams(Context context, String uid) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("deviceid", DeviceUtils.getCachedAdId(context));
        eventValue.put("guid", DeviceUtils.getAdId(context));
        return eventValue;
    }

    private static Object checkDay2Retention(Context context, String uid) {
        try {
            boolean day2Retention = MmkvStore.getBoolean(context, "AF_DAY2_RETENTION", false);
            DebugLog.logError("AppsFlyerReport", "day2Retention isInited " + isInited);
            // If no install date was ever stored, it reads 0, the gap is far more than 1 and
            // nothing is sent.
            if (isInited && !day2Retention) {
                long lastSignUpTime = MmkvStore.getLong(context, "AF_install_date", 0);
                if (daysBetween(System.currentTimeMillis(), lastSignUpTime) == 1) {
                    AppsFlyerProxy.logEvent(context, "DAY2_RETENTION", buildEventParams(context, uid));

                    DebugLog.logError("AppsFlyerReport", "DAY2_RETENTION");
                    MmkvStore.putBoolean(context, "AF_DAY2_RETENTION", true);
                    day2Sent = true;
                    DebugLog.logError("AppsFlyerReport", "AppsFlyerLib trackEvent DAY2_RETENTION");
                }
            }
        } catch (Exception e) {
            DebugLog.logError("AppsFlyerReport", "day2Retention Exception " + e.getMessage());
        }
        // Cleared after both the normal path and a caught exception, so a later call can check
        // again.
        day2Running.set(false);

        return null;
    }

    private static void trackSignUp(Context context, String uid) {
        if (signingUp || isSignedUp(context)) {
            return;
        }
        signingUp = true;
        context = AppInfoHelper.getAppContext(context);
        try {
            Map<String, Object> eventValue = buildEventParams(context, uid);
            eventValue.put("version", AppInfoHelper.getVersionName(context));
            AppsFlyerProxy.logEvent(context, "SIGN_UP", eventValue);

            // A non-zero packed date marks sign-up as done for isSignedUp. AF_install_date keeps
            // the millisecond time for the day-2 check.
            MmkvStore.putInt(context, "AF_SIGN_UP", getTodayDate());
            MmkvStore.putLong(context, "AF_install_date", System.currentTimeMillis());
            signedUp.set(true);
            DebugLog.logError("AppsFlyerReport", "SIGN_UP");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The flag is cleared even if sending threw, so a later call can retry. signedUp stays
            // false in that case.
            signingUp = false;
        }
    }
}
