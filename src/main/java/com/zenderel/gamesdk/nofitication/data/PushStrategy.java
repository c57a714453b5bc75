/*
 * Represents one deserialized push rule and decides whether it should fire now by running its
 * sub-rules in a fixed order: screen state, country and language, time conditions, show rate, then
 * level and custom user rules. Each sub-check returns true, false or null. A false stops at once,
 * a true becomes the running result, and a null leaves the result as it is. parseConfig must run
 * before shouldPush, since the sub-rules read fields it derives.
 */
package com.zenderel.gamesdk.nofitication.data;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zenderel.analysis.AppAnalysis;
import com.zenderel.gamesdk.nofitication.PushDelegate;
import com.google.gson.annotations.SerializedName;

public class PushStrategy {
    @SerializedName("rule_id")
    public long ruleId;

    @SerializedName("rule_name")
    public String ruleName;

    @SerializedName("sort_value")
    public int sortValue;

    @SerializedName("update_time")
    public long updateTime;

    @SerializedName("push_rule_user")
    public UserRule userRule = new UserRule();

    @SerializedName("push_rule_control")
    PushRuleControl timeRule = new PushRuleControl();

    @SerializedName("push_rate")
    PushRate rateRule = new PushRate();

    @SerializedName("push_rule_jump")
    public PushLink jumpLink = new PushLink();

    @SerializedName("push_data")
    public PushContent pushData = new PushContent();

    @SerializedName("support_close_screen")
    int supportCloseScreen;
    @SerializedName("single_show")
    int singleShowValue;
    @SerializedName("is_override")
    int isOverrideValue;
    @SerializedName("with_fullscreen")
    int withFullscreenValue;

    private boolean supportScreenOff;
    public boolean singleShow;
    public boolean isOverride;
    public boolean withFullscreen;

    public boolean isTouchScreenRuleOn() {
        return timeRule != null && timeRule.isTouchScreen();
    }

    /**
     * The pushData bundle comes from the caller and is passed to the level lookup and to the
     * custom user rules.
     */
    public boolean shouldPush(Context context, boolean screenOn, boolean supportOff, boolean anyShowed, Bundle pushData) {
        if (PushUtil2.debug) {
            PushUtil2.logPush("PushStrategy",
                    "check = " + this.pushData.getTypeName() + ", name = " + ruleName, "=================", null, null);
        }

        // A rule that is not single-show is refused once anyShowed is true.
        if (!singleShow && anyShowed) {
            if (PushUtil2.debug) {
                PushUtil2.logPush("PushStrategy", "single_show", "other Showed", false, null);
            }
            return false;
        }

        // Either the caller's supportOff or the rule's own support_close_screen flag lets the
        // check continue.
        boolean result = supportOff || supportScreenOff;
        if (PushUtil2.debug) {
            PushUtil2.logPush("PushStrategy", "PushAtOff", supportOff ? "On" : "Off", result, null);
        }
        if (!result) {
            return false;
        }

        Boolean rsp = null;
        if (timeRule != null) {
            rsp = timeRule.checkScreenOn(screenOn);
        }
        if (rsp != null) {
            result = rsp;
            if (!result) {
                return false;
            }
        } else {
            // Without a screen rule the strategy only passes if a later rule accepts it
            result = false;
        }

        if (userRule != null) {
            rsp = userRule.checkCountryAndLanguage();
        }
        if (rsp != null) {
            result = rsp;
            if (!result) {
                return false;
            }
        }

        if (timeRule != null) {
            rsp = timeRule.canPushNow(context, singleShow, ruleId);
        }
        if (rsp != null) {
            result = rsp;
            if (!result) {
                return false;
            }
        }

        if (rateRule != null) {
            rsp = rateRule.canPrePush(context, ruleId);
        }
        if (rsp != null) {
            result = rsp;
            if (!result) {
                return false;
            }
        }

        // The level and custom rules run last and are logged to analytics as skip, true or false,
        // or as an error if anything throws. An exception keeps the result from the earlier
        // checks.
        try {
            rsp = null;
            if (userRule != null) {
                rsp = userRule.checkUserRule(PushDelegate.getNotificationLevel(pushData), pushData);
            }
            if (rsp != null) {
                result = rsp;
            }
            if (PushUtil2.debug) {
                Log.d("PushData", "push Rule: " + ruleId + ": " + rsp + " ======");
            }
            String state = rsp == null ? "sdk_push_u_skip" : (rsp ? "sdk_push_u_true" : "sdk_push_u_false");
            AppAnalysis.getInstance().onEvent(state, String.valueOf(ruleId));
        } catch (Throwable e) {
            e.printStackTrace();
            AppAnalysis.getInstance().onEvent("sdk_push_u_error", String.valueOf(ruleId));
        }
        // True only if at least one check returned true and none returned false. For example, a
        // rule whose screen check and later checks all return null yields false.
        return result;
    }

    public void parseConfig() {
        if (userRule != null) {
            userRule.parseConfig();
        }
        if (timeRule != null) {
            timeRule.parseConfig();
        }
        if (rateRule != null) {
            rateRule.parseConfig();
        }
        if (pushData != null) {
            pushData.prepare();
        }

        // The integer flags become true when equal to 1, except isOverride, which is true when
        // is_override is 0.
        supportScreenOff = supportCloseScreen == 1;
        singleShow = singleShowValue == 1;
        isOverride = isOverrideValue == 0;
        withFullscreen = withFullscreenValue == 1;
    }
}
