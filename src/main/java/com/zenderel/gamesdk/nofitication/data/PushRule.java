/*
 * One server push rule that combines display content, a jump link and several gating sub-rules
 * deserialized by Gson. prepare() must be called once after parsing: it lets each sub-rule derive
 * its numeric state and converts the integer flags to booleans. shouldPush then runs the gates in
 * order and stops at the first rejection. Those gates are single-show, push switch, screen state,
 * user match, control rule and rate. A sub-rule that returns null does not decide the outcome.
 */
package com.zenderel.gamesdk.nofitication.data;

import static com.zenderel.gamesdk.nofitication.data.PushUtils.debug;
import static com.zenderel.gamesdk.nofitication.data.PushUtils.logPush;

import android.content.Context;

import com.zenderel.gamesdk.nofitication.NotificationHelper;
import com.google.gson.annotations.SerializedName;

public class PushRule {

    @SerializedName("rule_id")
    public long ruleId;

    @SerializedName("rule_name")
    public String ruleName;

    @SerializedName("sort_value")
    public int sortValue;
    @SerializedName("update_time")
    public long updateTime;


    @SerializedName("support_close_screen")
    int supportCloseScreen;
    @SerializedName("single_show")
    int singleShow;
    @SerializedName("is_override")
    int isOverride;
    @SerializedName("with_fullscreen")
    int withFullscreen;

    private boolean closeScreenEnabled;

    public boolean singleShowEnabled;
    public boolean notOverride;
    public boolean fullscreenEnabled;


    /**
     * The sub-objects start as empty instances, but an explicit null in the JSON leaves them null,
     * which is why every use below checks for null.
     */
    @SerializedName("push_rule_user")
    public UserRule userRule = new UserRule();

    @SerializedName("push_rule_control")
    PushControlRule controlRule = new PushControlRule();

    @SerializedName("push_rate")
    PushRate rateRule = new PushRate();

    @SerializedName("push_rule_jump")
    public PushLink jumpLink = new PushLink();

    @SerializedName("push_data")
    public PushContent pushData = new PushContent();


    public boolean isTouchScreenControl() {
        return controlRule != null && controlRule.isTouchScreenEnabled(); //NULL pointer check.
    }

    /**
     * hasPushed rejects only rules that are not single-show. The result is the verdict of the last
     * gate that returned non-null, so a rule whose screen check returns null stays false unless a
     * later gate returns TRUE.
     */
    public boolean shouldPush(Context context, boolean touchScreen, boolean pushSwitchOn, boolean hasPushed) {

        if (debug) {
            logPush("PushStrategy", "check = " + pushData.getTypeName() + ", name = " + ruleName, "=================",null,null);
        }

        boolean yes;

        //Check 1: SingleShow
        if (!singleShowEnabled) {
            //如果本次已经推送
            if (hasPushed) {
                if (debug) {
                    logPush("PushStrategy", "single_show", "other Showed",false,null);
                }
                return false;
            }
        }

        /**
         * 推送总开关(主推返回）
         * true:表示“推送总开关” 打开，即没被关闭
         */
        {
            // With support_close_screen set to 1, the rule may show even when the push switch is
            // off.
            yes = pushSwitchOn || closeScreenEnabled;

            if (debug) {
                logPush("PushStrategy", "PushAtOff", pushSwitchOn ? "On" : "Off", yes,null);
            }

            if (!yes) {
                return false;
            }
        }


        Boolean screenRet = null;
        if (controlRule != null) {
            screenRet = controlRule.checkScreenOn(touchScreen);
        }
        if (screenRet != null) {
            yes = screenRet;
            if (!yes) {
                return false;
            }
        } else {
            // checkScreenOn gives null only for a screen-off request on a rule without
            // touch_screen. That case starts as false rather than passing.
            yes = false;
        }

        Boolean userRet = null;
        if (userRule != null) {
            // The current user level comes from NotificationHelper at check time, not from the
            // rule.
            userRet = userRule.matchesUser(context, NotificationHelper.getUserLevel());
        }
        if (userRet != null) {
            yes = userRet;
            if (!yes) {
                return false;
            }
        }


        Boolean ctrlRet = null;
        if (controlRule != null) {
            ctrlRet = controlRule.checkPush(context, singleShowEnabled, ruleId);
        }
        if (ctrlRet != null) {
            yes = ctrlRet;
            if (!yes) {
                return false;
            }
        }


        Boolean preRet = null;
        if (rateRule != null) {
            preRet = rateRule.canPrePush(context, ruleId);
        }
        if (preRet != null) {
            yes = preRet;
            if (!yes) {
                return false;
            }
        }

        return yes;
    }

    /**
     * Derives each sub-rule's state and the boolean flags. Before it runs, every flag is false and
     * the control checks see only zeros.
     */
    public void prepare() {
        if (userRule != null) {
            userRule.prepare();
        }
        if (controlRule != null) {
            controlRule.parseConfig();
        }
        if (rateRule != null) {
            rateRule.parseConfig();
        }
        if (pushData != null) {
            pushData.prepare();
        }

        closeScreenEnabled = supportCloseScreen == 1;
        singleShowEnabled = singleShow == 1;
        // Inverted: a missing or 0 is_override sets notOverride, and only a nonzero value clears
        // it.
        notOverride = isOverride == 0;
        fullscreenEnabled = withFullscreen == 1;
    }
}
