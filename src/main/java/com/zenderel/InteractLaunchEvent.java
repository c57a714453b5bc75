/*
 * Sends an interact_launch event for the current user when four hours have passed since the last
 * success, or when the calendar day has changed. shouldSend reads the last time from MmkvStore
 * under a per-user key and claims that key in ReportableEvent's in-flight set. onSuccess or
 * onEventFailed releases it. On a day change the payload also carries a LaunchEvent's launch
 * event, and success stamps that event's own day-time key as well.
 */
package com.zenderel;

import android.content.Context;

import com.zenderel.analysis.AppAnalysis;
import com.zenderel.analysis.AppConfig;
import com.zenderel.analysis.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class InteractLaunchEvent extends ReportableEvent {

    private String reportKey;
    private LaunchEvent launchEvent;
    private boolean dayChanged;

    /**
     * Set to true when shouldSend stops for lack of a device id. Nothing in this class clears it.
     */
    public static volatile boolean skipped = false;

    /**
     * Deletes the user's stored report time, so the next shouldSend reads 0 and passes the
     * four-hour test.
     */
    public static void saveInteractTime(Context context) {
        String key = "ANA_INTERACT_TIME_L_" + AppConfig.getInstance().getUserId();
        MmkvStore.remove(context, key);
    }

    public static InteractLaunchEvent create(Context context) {
        if (AppAnalysis.paused) {
            return null;
        }
        return new InteractLaunchEvent();
    }

    @Override
    protected JsonArray buildEvents(Context context) {
        JsonArray result = new JsonArray();
        try {
            result.add(buildInteractEvent(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // dayChanged is set only when less than four hours passed but the day differs. A failure
        // while building the launch event still leaves the interact event in the result.
        if (dayChanged) {
            try {
                if (launchEvent == null) {
                    launchEvent = LaunchEvent.create(context);
                }
                if (launchEvent != null) {
                    result.addAll(launchEvent.buildEvents(context));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void onEventFailed(Context context, String s) {
        unmarkReporting(reportKey);
    }

    @Override
    protected boolean shouldSend(Context context) {
        if (hasNoDeviceId(context)) {
            skipped = true;
            return false;
        }
        String key = "ANA_INTERACT_TIME_L_" + AppConfig.getInstance().getUserId();
        if (isReporting(key)) {
            DebugLog.logError("InteractLaunchEvent", "in reporting");
            return false;
        } else {
            reportKey = key;
        }
        long now = System.currentTimeMillis();
        long reportTime = MmkvStore.getLong(context, key, 0);
        // Example: last report at 09:00 and now 12:00 gives 3 h, under 14,400,000 ms, so the
        // same-day check decides. A never-sent user reads 0 and passes.
        boolean able = Math.abs(now - reportTime) >= 4 * 60 * 60 * 1000;
        if (able) {
            markReporting(key);
            DebugLog.logError("InteractLaunchEvent", "reportTime >= 4h");
        } else {
            DebugLog.logError("InteractLaunchEvent", "reportTime < 4h");
            if (DeviceUtils.isSameDay(now, reportTime, "InteractLaunchEvent")) {
                able = false;
                DebugLog.logError("InteractLaunchEvent", "report: same day");
            } else {
                able = true;
                markReporting(key);
                dayChanged = true;
                DebugLog.logError("InteractLaunchEvent", "day changed");
            }
        }
        return able;
    }

    @Override
    protected void onSuccess(Context context) {
        unmarkReporting(reportKey);
        // reportKey comes from shouldSend, so success depends on shouldSend having claimed a key
        // first.
        MmkvStore.putLong(context, reportKey, System.currentTimeMillis());
        if (launchEvent != null) {
            // buildDayTimeKey must run first, because saveDayTime writes under the dayTimeKey
            // field it sets.
            launchEvent.buildDayTimeKey(context);
            launchEvent.saveDayTime(context);
        }
    }

    protected JsonObject buildInteractEvent(Context context) {
        JsonObject result = new JsonObject();
        result.addProperty("event", "interact_launch");
        result.addProperty("timestamp", TimeUtils.now());
        addDeviceInfo(context, result);
        return result;
    }
}
