/*
 * Decides whether a rule may still be shown within a rolling counting window, using a window start
 * time and a show count read from SdkPref under per-rule keys. parseConfig must run first to turn
 * the configured strings into intervalMillis and maxShowTimes. canPrePush then answers true, false
 * or null, where null means the check does not apply.
 */
package com.zenderel.gamesdk.nofitication.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenderel.gamesdk.SdkPref;
import com.google.gson.annotations.SerializedName;

public class PushRate {
    @SerializedName("pre_push_time")
    private String prePushTime;
    @SerializedName("pre_push_type")
    private String prePushType;
    @SerializedName("max_show_count")
    private String maxShowCount;
    private int intervalMillis;
    private int maxShowTimes;

    /**
     * Returns null when no window is configured, when the stored start is negative, or when the
     * window has just expired and its keys were cleared. A stored start of 0 counts as elapsed
     * time 0, so the count alone decides.
     */
    public Boolean canPrePush(Context context, long ruleId) {
        if (TextUtils.isEmpty(prePushTime)) {
            return null;
        }

        Boolean result = null;
        String key1 = "sdk_push_count_1_time_" + ruleId;
        String key2 = "sdk_push_count_" + ruleId;
        long time0 = SdkPref.getLong(key1, 0L);
        long during = 0;
        if (time0 >= 0) {
            int count = SdkPref.getInt(key2, 0);
            if (time0 != 0) {
                during = System.currentTimeMillis() - time0;
            }
            // Example: with a 2-hour window (7,200,000 ms), 90 minutes since the start and a count
            // of 3 against maxShowTimes 3 yields false.
            if (during <= intervalMillis) {
                result = count < maxShowTimes;
                if (PushUtil2.debug) {
                    PushUtil2.logPush("PushRate", "PrePush",
                            ruleId + ": " + (during / 60000) + " min, has " + count + " Push", result, null);
                }
            } else {
                // The counting window has expired, start a new one
                SdkPref.removeKey(key1);
                SdkPref.removeKey(key2);
                if (PushUtil2.debug) {
                    PushUtil2.logPush("PushRate", "PrePush", ruleId + ": " + (during / 60000) + " min, timeout clear", null, null);
                }
            }
        } else {
            if (PushUtil2.debug) {
                PushUtil2.logPush("PushRate", "PrePush", ruleId + ": time0 < 0 error", null, null);
            }
        }

        if (result != null && !result) {
            return false;
        }
        return result;
    }

    public void parseConfig() {
        if (TextUtils.isEmpty(prePushTime)) {
            return;
        }
        // With pre_push_type "1" the number is hours, and with any other present type it is
        // minutes; when the type is null it stays unscaled, as milliseconds. For "30" and type
        // "0", 30 × 60,000 = 1,800,000 ms.
        intervalMillis = PushUtil2.parseInt(prePushTime);
        if (prePushType != null) {
            boolean hour = "1".equals(prePushType.trim());
            intervalMillis *= 60 * 1000;
            if (hour) {
                intervalMillis *= 60;
            }
        }

        maxShowTimes = PushUtil2.parseInt(maxShowCount);
    }
}
