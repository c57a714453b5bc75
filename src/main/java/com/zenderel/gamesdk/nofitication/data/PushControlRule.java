/*
 * Evaluates the optional timing, install-age and screen conditions of one push rule. Gson fills
 * the raw string fields, and parseConfig() must run first to turn them into the numeric fields the
 * checks read. checkPush and checkScreenOn return null when none of their conditions are
 * configured, FALSE on the first failing condition, and TRUE otherwise. checkPush reads the last
 * push time under preference keys "sdk_push_global_lasttime" or "sdk_push_lasttime_<ruleId>". It
 * also reads "sdk_push_became_background" and the package install time. With debug on, each
 * evaluated condition is logged through PushUtils.logPush.
 */
package com.zenderel.gamesdk.nofitication.data;

import static com.zenderel.gamesdk.nofitication.data.PushUtils.debug;
import static com.zenderel.gamesdk.nofitication.data.PushUtils.logPush;
import static com.zenderel.gamesdk.nofitication.data.PushUtils.toInt;

import android.content.Context;
import android.text.TextUtils;

import com.zenderel.gamesdk.SdkPref;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PushControlRule {

    @SerializedName("begin_local_time")
    String beginLocalTime;
    @SerializedName("end_local_time")
    String endLocalTime;
    @SerializedName("last_popup_time")
    String lastPopupTime;
    @SerializedName("last_exit_time")
    String lastExitTime;
    @SerializedName("min_install_day")
    String minInstallDayText;
    @SerializedName("max_install_day")
    String maxInstallDayText;
    @SerializedName("touch_screen")
    String touchScreen;

    /**
     * The numeric fields below are derived from the raw strings only by parseConfig(). Times are
     * stored as hour*100+minute, and exitIntervalMillis is already converted to milliseconds.
     */
    private int popupIntervalMinutes;
    private int minInstallDay;
    private int beginTime = 0;
    private int exitIntervalMillis;
    private boolean touchScreenEnabled;
    private int endTime = 0;
    private int maxInstallDay;

    /**
     * "09:30" gives 930. Empty text, text without a colon, or unparsable parts give 0, because
     * toInt returns 0 on bad input.
     */
    private int parseTime(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                String[] splits = text.split(":");
                if (splits != null && splits.length >= 2) {
                    int hour = toInt(splits[0].trim());
                    int minute = toInt(splits[1].trim());
                    return hour * 100 + minute;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Worked examples: with a window of 2200 to 0600 the window is cross, and 0130 becomes 10130
     * while the right edge becomes 10600, so 2200 ≤ 10130 ≤ 10600 is inside. The value 1200
     * becomes 11200, which is outside. An end of 0 is treated as 10000, so begin 2000 and end 0
     * covers 2000 through 2359, and begin 0 with end 0 covers the whole day.
     */
    private boolean isInTimeWindow(int value) {
        // A window whose begin is later than its end spans midnight
        boolean cross = beginTime > endTime;
        if (cross) {
            if (value < beginTime) {
                value += 10000;
            }
        }

        int left = beginTime;
        int right = endTime;
        if (right == 0 || cross) {
            right += 10000;
        }
        return left <= value && value <= right;
    }

    private boolean isNowInTimeWindow() {
        Calendar cal = Calendar.getInstance();
        // Uses the device's local clock in the same hour*100+minute form as parseTime.
        int value = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
        return isInTimeWindow(value);
    }

    long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
    /**
     * The checks run in a fixed order, each only when its raw field is set: local time window,
     * interval since the last push, install age, then time since going to background. The first
     * failure returns FALSE immediately. The result is null only if no check ran.
     */
    public Boolean checkPush(Context context, boolean singleShow, long ruleId) {//nullable
        Boolean yes = null;

        if (!TextUtils.isEmpty(beginLocalTime) || !TextUtils.isEmpty(endLocalTime)) {
            yes = isNowInTimeWindow();
            if (debug) {
                String value = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(System.currentTimeMillis());
                logPush("PushRule","LocalTime",value,yes,null);
            }
            if (!yes) {
                return Boolean.FALSE;
            }
        }

        if (!TextUtils.isEmpty(lastPopupTime)) {
            String ruleKey = "sdk_push_global_lasttime";
            // A single-show rule measures its interval against its own timestamp, and every other
            // rule shares the global one.
            if (singleShow) {
                ruleKey = "sdk_push_lasttime_" + ruleId;
            }
            long oldPushTime = SdkPref.getLong(ruleKey, 0L);
            long interval = 0;
            if (oldPushTime <= 0) {
                //No any Push
                yes = true;
            } else {
                //已经有上一次推送记录
                long lastTime = getCurrentTimeMillis();
                // The absolute difference is taken, so a stored time later than now is still
                // measured by its distance. Example: lastPopupTime "30" requires at least
                // 30*60*1000 = 1,800,000 ms.
                interval = Math.abs(lastTime - oldPushTime);
                yes = interval >= (popupIntervalMinutes * 60 * 1000L);
            }

            if (debug) {
                String value = interval == 0 ? "No any Push" : (interval / 60000) + " min";
                logPush("PushRule","lastPushTime",value,yes,null);
            }
            if (!yes) {
                return Boolean.FALSE;
            }
        }

        if (!TextUtils.isEmpty(minInstallDayText) || !TextUtils.isEmpty(maxInstallDayText)) {

            // Whole days since first install, truncated and clamped at 0. For example, 3.5 days
            // gives 3. A missing max_install_day leaves the upper bound open.
            int installDays = Math.max(0, (int) ((getCurrentTimeMillis() - PushUtils.getInstallTime(context)) / (1000 * 3600 * 24)));

            yes = minInstallDay <= installDays && (TextUtils.isEmpty(maxInstallDayText) || installDays <= maxInstallDay);

            if (debug) {

                logPush("PushRule","InstallTime",installDays + " day",yes,null);
            }
            if (!yes) {
                return Boolean.FALSE;
            }
        }

        // Skipped when the field is unset or parses to 0 or less. When no background time has been
        // recorded, the check is logged as skipped and leaves the earlier verdict unchanged.
        if (!TextUtils.isEmpty(lastExitTime) && exitIntervalMillis > 0) {
            long exitTime = SdkPref.getLong("sdk_push_became_background", 0L);
            if (exitTime > 0) {
                long passTime = getCurrentTimeMillis() - exitTime;
                yes = passTime >= exitIntervalMillis;

                if (debug) {
                    logPush("PushRule","lastExit",(passTime / 60000) + " min",yes,null);
                }
                if (!yes) {
                    return Boolean.FALSE;
                }
            } else {
                if (debug) {
                    logPush("PushRule","lastExit","no Background",null,null);
                }
            }
        }
        return yes;
    }

    /**
     * With touch_screen set, the rule passes only when its enabled flag equals screenOn, so "0"
     * passes with the screen off. With touch_screen unset, a screen-on request is rejected and a
     * screen-off request returns null.
     */
    public Boolean checkScreenOn(boolean screenOn) { //nullable
        Boolean yes = null;

        if (!TextUtils.isEmpty(touchScreen)) {
            yes = isTouchScreenEnabled() == screenOn;
            if (debug) {
                logPush("PushRule","ScreenOn",String.valueOf(screenOn),yes,null);
            }
            if (!yes) {
                return Boolean.FALSE;
            }
        } else if (screenOn) { //reject: For not TouchScreenControl.
            return Boolean.FALSE;
        }
        return yes;
    }

    public boolean isTouchScreenEnabled() {
        return touchScreenEnabled;
    }

    /**
     * Must run after deserialization and before any check. Unset fields parse to 0, which the
     * checks treat as an open bound or a disabled condition.
     */
    public void parseConfig() {
        beginTime = parseTime(beginLocalTime);
        endTime = parseTime(endLocalTime);

        popupIntervalMinutes = toInt(lastPopupTime);

        minInstallDay = toInt(minInstallDayText);
        maxInstallDay = toInt(maxInstallDayText);

        exitIntervalMillis = toInt(lastExitTime) * 60 * 1000;

        // Trimming here means a whitespace-only value is empty afterwards, so checkScreenOn treats
        // it as unset. Only exactly "1" enables touch-screen control.
        if (touchScreen != null) {
            touchScreen = touchScreen.trim();
            touchScreenEnabled = "1".equals(touchScreen);
        }
    }

}
