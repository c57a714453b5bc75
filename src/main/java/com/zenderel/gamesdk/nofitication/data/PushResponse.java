/*
 * Holds a parsed server response and turns it into an ordered list of push rules. After
 * deserialization, parseRules must be called once. It takes the list from data when present,
 * prepares every rule through its parseConfig, records whether any rule targets the screen-on
 * state, and sorts the list so callers can walk it in priority order.
 */
package com.zenderel.gamesdk.nofitication.data;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushResponse {
    public List<PushStrategy> rules = new ArrayList<>();
    @SerializedName("code")
    public int responseCode;
    public boolean hasScreenOnRule;
    @SerializedName("data")
    public RuleList data;
    @SerializedName("request_id")
    public String requestId;

    public void parseRules() {
        if (data != null) {
            rules = data.rules;
        }
        if (rules == null) {
            return;
        }

        for (PushStrategy rule : rules) {
            rule.parseConfig();
            if (rule.isTouchScreenRuleOn()) {
                hasScreenOnRule = true;
            }
        }
        // Order: null entries last, then rules with the touch-screen flag, then higher sortValue,
        // then newer updateTime; entries equal on all keys keep their relative order because
        // Collections.sort is stable.
        Collections.sort(rules, (ruleA, ruleB) -> {
            if (ruleA == null) {
                return 1;
            } else if (ruleB == null) {
                return -1;
            }
            int result = Boolean.compare(ruleB.isTouchScreenRuleOn(), ruleA.isTouchScreenRuleOn());
            if (result != 0) {
                return result;
            }
            result = Integer.compare(ruleB.sortValue, ruleA.sortValue);
            if (result == 0) {
                result = Long.compare(ruleB.updateTime, ruleA.updateTime);
            }
            return result;
        });
        if (PushUtil2.debug) {
            for (PushStrategy rule : rules) {
                Log.d("PushData", "parse: screenOn=" + rule.isTouchScreenRuleOn() + ", name = " + rule.ruleName);
            }
        }
    }

    public static class RuleList {
        @SerializedName("list")
        public List<PushStrategy> rules = new ArrayList<>();
    }
}
