/*
 * Sends a launch event when at least three hours plus a random extra delay have passed since the
 * user's last recorded launch time. shouldSend builds the per-user key into dayTimeKey and claims
 * it in ReportableEvent's in-flight set; onSuccess or onEventFailed releases it. Success, or a
 * positive cache result, writes the current time under that key. InteractLaunchEvent also calls
 * buildDayTimeKey and saveDayTime directly.
 */
package com.zenderel;

import android.content.Context;

import com.zenderel.analysis.AppAnalysis;
import com.zenderel.analysis.AppConfig;
import com.zenderel.analysis.BaseEvent;
import com.zenderel.analysis.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class LaunchEvent extends ReportableEvent {
    public int intervalMillis = 3 * 60 * 60 * 1000;
    private String dayTimeKey;

    /**
     * Shared by all instances, with -1 meaning not yet drawn. It is filled from
     * BaseEvent.randomInt(900) and redrawn after each passing check, so the threshold varies
     * between reports.
     */
    private static int extraDelaySeconds = -1;

    private static int fetchExtraDelay() {
        return BaseEvent.randomInt(15 * 60);
    }

    public static void saveLaunchTime(Context context) {
        String key = "ANA_RECORD_DAY_TIME_1_" + AppConfig.getInstance().getUserId();
        MmkvStore.remove(context, key);
    }

    public static LaunchEvent create(Context context) {
        if (AppAnalysis.paused) {
            return null;
        }
        return new LaunchEvent();
    }

    @Override
    protected JsonArray buildEvents(Context context) {
        JsonArray events = new JsonArray();
        try {
            events.add(buildLaunchEvent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    @Override
    public void onEventFailed(Context context, String s) {
        unmarkReporting(dayTimeKey);
    }

    @Override
    public void onCacheResult(Context context, boolean b) {
        // Only a successful cache write stamps the time, using the dayTimeKey that shouldSend
        // already set.
        if (b) {
            saveDayTime(context);
        }
    }

    @Override
    public int getMaxEvents() {
        // Allows twice the inherited limit plus one; a base of 10 gives 21.
        return 1 + super.getMaxEvents() * 2;
    }

    @Override
    protected boolean shouldSend(Context context) {
        if (hasNoDeviceId(context)) {
            return false;
        }
        String key = buildDayTimeKey(context);
        if (isReporting(key)) {
            DebugLog.logError("LaunchEvent", "in reporting");
            return false;
        }

        if (extraDelaySeconds < 0) {
            extraDelaySeconds = fetchExtraDelay();
        }

        long now = System.currentTimeMillis();
        long reportTime = MmkvStore.getLong(context, key, 0);
        long diff = Math.abs(now - reportTime);
        // Example: extraDelaySeconds 300 gives a threshold of 10,800,000 + 300,000 = 11,100,000
        // ms. The 1000L factor makes the product a long.
        boolean able = diff >= intervalMillis + extraDelaySeconds * 1000L;
        if (able) {
            markReporting(key);
            DebugLog.logError("LaunchEvent", ">= 3h + " + extraDelaySeconds + "s");
            extraDelaySeconds = fetchExtraDelay();
        } else {
            DebugLog.logError("LaunchEvent", "< 3h + " + extraDelaySeconds + "s");

            // Under the threshold but on a new day, it calls setPaused(true) instead of sending,
            // and leaves the key unclaimed.
            if (!DeviceUtils.isSameDay(now, reportTime, "LaunchEvent")) {
                setPaused(true);
                DebugLog.logError("LaunchEvent", "day changed");
            }
        }
        return able;
    }

    @Override
    protected void onSuccess(Context context) {
        unmarkReporting(dayTimeKey);
        saveDayTime(context);
    }

    protected JsonObject buildLaunchEvent(Context context) {
        JsonObject result = new JsonObject();
        result.addProperty("event", "launch");
        result.addProperty("timestamp", TimeUtils.now());
        addDeviceInfo(context, result);
        return result;
    }

    protected String buildDayTimeKey(Context context) {
        String key = "ANA_RECORD_DAY_TIME_1_" + AppConfig.getInstance().getUserId();
        dayTimeKey = key;
        return key;
    }

    protected void saveDayTime(Context context) {
        MmkvStore.putLong(context, dayTimeKey, System.currentTimeMillis());
    }
}
