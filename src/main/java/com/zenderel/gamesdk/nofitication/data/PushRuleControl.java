/*
 * Evaluates one rule's time-related conditions: a local clock window, a minimum gap since the last
 * push, an install-age range and a minimum time since the app went to the background, plus whether
 * the rule targets the screen-on state. parseConfig must run before the checks, since they read
 * only the derived fields. canPushNow and checkScreenOn return null when nothing they test is
 * configured, false on the first failed condition, and otherwise true.
 */
package com.zenderel.gamesdk.nofitication.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenderel.gamesdk.SdkPref;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PushRuleControl {
    @SerializedName("begin_local_time")
    String beginLocalTime;
    @SerializedName("end_local_time")
    String endLocalTime;
    @SerializedName("last_popup_time")
    String lastPopupTime;
    @SerializedName("min_install_day")
    String minInstallDay;
    @SerializedName("max_install_day")
    String maxInstallDay;
    @SerializedName("last_exit_time")
    String lastExitTime;
    @SerializedName("touch_screen")
    String touchScreen;

    /**
     * Despite the names, startMinute and endMinute hold clock times as hour × 100 + minute, so
     * 22:30 is 2230.
     */
    private int startMinute;
    private int endMinute;
    private int pushIntervalMinutes;
    private int minInstallDayValue;
    private int maxInstallDayValue;
    private int exitIntervalMillis;
    private boolean touchScreenOn;


    public PushRuleControl() {
        startMinute = 0;
        endMinute = 0;
    }

    /**
     * Splits on ":" and combines the first two parts as hour × 100 + minute. A missing value or
     * one without a colon gives 0, and a part that fails to parse adds 0.
     */
    private int parseTime(String time) {
        int result = 0;
        if (!TextUtils.isEmpty(time)) {
            try {
                String[] timeParts = time.split(":");
                if (timeParts.length >= 2) {
                    result += PushUtil2.parseInt(timeParts[0].trim()) * 100;
                    result += PushUtil2.parseInt(timeParts[1].trim());
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Example: for 22:00–02:00 (2200, 200), a current 130 becomes 10130 and end becomes 10200, so
     * it passes; 1200 becomes 11200 and fails; 2300 passes unchanged. With 09:00–00:00 the end
     * becomes 10000, so the window runs to midnight.
     */
    private boolean isInTimeRange(int current) {
        // A range whose start is later than its end, like 22:00 -> 2:00, runs past midnight
        boolean startNight = startMinute > endMinute;
        if (startNight) {
            if (current < startMinute) {
                current += 10000;
            }
        }
        // An end of 00:00 stands for midnight at the end of the day
        int end = (endMinute == 0 || startNight) ? endMinute + 10000 : endMinute;
        if (startMinute > current || current > end) {
            return false;
        }

        return true;
    }

    private boolean isNowInTimeRange() {
        Calendar calendar = Calendar.getInstance();
        int current = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        return isInTimeRange(current);
    }

    long now() {
        return System.currentTimeMillis();
    }


    public Boolean canPushNow(Context context, boolean singleShow, long ruleId) {
        Boolean result = null;
        if (!TextUtils.isEmpty(beginLocalTime) || !TextUtils.isEmpty(endLocalTime)) {
            result = isNowInTimeRange();
            if (PushUtil2.debug) {
                PushUtil2.logPush("PushRule", "LocalTime",
                        new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(System.currentTimeMillis()), result, null);
            }
            if (!result) {
                return false;
            }
        }

        if (!TextUtils.isEmpty(lastPopupTime)) {
            // A single-show rule measures the gap from its own last push, while other rules share
            // one global timestamp. A stored 0 means no push yet and passes.
            String key = singleShow ? ("sdk_push_lasttime_" + ruleId) : "sdk_push_global_lasttime";
            long popTime = SdkPref.getLong(key, 0L);
            long timeElapseMillis = 0;
            if (popTime > 0) {
                // Math.abs makes a stored time later than now count as elapsed time as well.
                timeElapseMillis = Math.abs(now() - popTime);
                result = timeElapseMillis >= pushIntervalMinutes * 60 * 1000L;
            } else {
                result = true;
            }
            if (PushUtil2.debug) {
                String msg = timeElapseMillis == 0 ? "No any Push" : ((timeElapseMillis / 60000) + " min");
                PushUtil2.logPush("PushRule", "lastPushTime", msg, result, null);
            }

            if (!result) {
                return false;
            }
        }

        if (!TextUtils.isEmpty(minInstallDay) || !TextUtils.isEmpty(maxInstallDay)) {
            long installTime = PushUtil2.getInstallTime(context);
            long elapseTime = Math.max(0, now() - installTime);
            // Whole days, rounded down, so 3.9 days since install counts as 3. An empty
            // max_install_day leaves no upper bound, while an empty min_install_day parses to 0.
            int dayCount = (int) (elapseTime / 24 / 60 / 60 / 1000);
            result = (minInstallDayValue <= dayCount) &&
                    (TextUtils.isEmpty(maxInstallDay) || dayCount <= maxInstallDayValue);

            if (PushUtil2.debug) {
                PushUtil2.logPush("PushRule", "InstallTime", dayCount + " day", result, null);
            }

            if (!result) {
                return false;
            }
        }

        // Applies only when the configured gap is positive; with no background time stored, the
        // result stays as the earlier checks left it.
        if (!TextUtils.isEmpty(lastExitTime) && exitIntervalMillis > 0) {
            long exitTime = SdkPref.getLong("sdk_push_became_background", 0L);
            if (exitTime > 0) {
                exitTime = now() - exitTime;
                result = exitTime >= exitIntervalMillis;
                if (PushUtil2.debug) {
                    PushUtil2.logPush("PushRule", "lastExit", (exitTime / 60000) + " min", result, null);
                }
                if (!result) {
                    return false;
                }
            } else if (PushUtil2.debug) {
                PushUtil2.logPush("PushRule", "lastExit", "no Background", null, null);
            }
        }

        return result;
    }

    /**
     * When touch_screen is set, the rule passes only if its flag equals the screen state. Without
     * it, a screen-on call fails and a screen-off call returns null.
     */
    public Boolean checkScreenOn(boolean screenOn) {
        Boolean result = null;
        if (!TextUtils.isEmpty(touchScreen)) {
            result = isTouchScreen() == screenOn;
            if (PushUtil2.debug) {
                PushUtil2.logPush("PushRule", "ScreenOn", String.valueOf(screenOn), result, null);
            }
            if (!result) {
                return false;
            }
        } else {
            if (screenOn) {
                return false;
            }
        }

        return result;
    }

    public boolean isTouchScreen() {
        return touchScreenOn;
    }

    public void parseConfig() {
        startMinute = parseTime(beginLocalTime);
        endMinute = parseTime(endLocalTime);
        pushIntervalMinutes = PushUtil2.parseInt(lastPopupTime);
        minInstallDayValue = PushUtil2.parseInt(minInstallDay);
        maxInstallDayValue = PushUtil2.parseInt(maxInstallDay);
        // Minutes to milliseconds: "15" gives 900,000.
        exitIntervalMillis = PushUtil2.parseInt(lastExitTime) * 60 * 1000;

        // The trimmed value is stored back, so " 1 " counts as on.
        if (touchScreen != null) {
            touchScreen = touchScreen.trim();
            touchScreenOn = "1".equals(touchScreen);
        }
    }
}
