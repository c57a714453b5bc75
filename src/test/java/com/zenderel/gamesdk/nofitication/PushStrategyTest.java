/*
 * Robolectric tests parse configs with the shared Gson into PushResponse and call parseRules to
 * order and flag the rules. They then call shouldPush with chosen screen and other-push flags to
 * see which rules pass. Past pushes are recorded through NotificationImageLoader.recordPush to
 * test spacing and show counts, and install-day bounds are tested on the Robolectric install time.
 */
package com.zenderel.gamesdk.nofitication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.zenderel.GsonHolder;
import com.zenderel.gamesdk.nofitication.data.PushResponse;
import com.zenderel.gamesdk.nofitication.data.PushStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule checks a config's rules pass before a push is posted. */
@RunWith(RobolectricTestRunner.class)
public class PushStrategyTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static PushResponse config(String... rules) {
        PushResponse response = GsonHolder.getGson().fromJson(
                "{\"code\":0,\"data\":{\"list\":[" + String.join(",", rules) + "]}}", PushResponse.class);
        // parseRules must run after fromJson; rules and hasScreenOnRule are read from its result.
        response.parseRules();
        return response;
    }

    /**
     * Arguments run in the order: screen just turned on, screen on, another push shown. Each call
     * passes an empty Bundle.
     */
    private boolean check(PushStrategy rule, boolean screenTurnedOn, boolean screenOn, boolean otherShown) {
        return rule.shouldPush(app, screenTurnedOn, screenOn, otherShown, new Bundle());
    }

    @Test
    public void screenStateAndOtherPushesGateARule() {
        PushResponse response = config(
                "{\"rule_id\":101,\"sort_value\":5,\"single_show\":1,\"support_close_screen\":1,\"push_rule_control\":{\"touch_screen\":\"0\"}}",
                "{\"rule_id\":102,\"single_show\":1,\"push_rule_control\":{\"touch_screen\":\"1\"}}",
                "{\"rule_id\":103,\"support_close_screen\":1,\"push_rule_control\":{\"touch_screen\":\"0\"}}");
        // Screen-on rules come first, then the higher sort value.
        assertTrue(response.hasScreenOnRule);
        // Rule 102, the only one with touch_screen "1", comes first despite having no sort value.
        assertEquals(102, response.rules.get(0).ruleId);
        assertEquals(101, response.rules.get(1).ruleId);

        PushStrategy anyScreen = response.rules.get(1);
        // With touch_screen "0" and support_close_screen 1, rule 101 passes whether the screen is
        // off or on.
        assertTrue(check(anyScreen, false, false, false));
        assertTrue(check(anyScreen, false, true, false));

        PushStrategy onScreenOn = response.rules.get(0);
        // Rule 102 passes only when the screen has just turned on and is on.
        assertTrue(check(onScreenOn, true, true, false));
        assertFalse(check(onScreenOn, false, true, false));
        assertFalse(check(onScreenOn, true, false, false));

        PushStrategy shared = response.rules.get(2);
        assertTrue(check(shared, false, true, false));
        // Rule 103, which has no single_show, passes alone but not when another push was shown.
        assertFalse(check(shared, false, true, true));
    }

    @Test
    public void pastPushesSpaceAndCountARule() {
        PushStrategy spaced = config("{\"rule_id\":201,\"single_show\":1,\"support_close_screen\":1,"
                + "\"push_rule_control\":{\"touch_screen\":\"0\",\"last_popup_time\":\"30\"}}").rules.get(0);
        assertTrue(check(spaced, false, true, false));
        NotificationImageLoader.recordPush(201);
        // One recorded push of rule 201 is enough for its last_popup_time spacing of "30" to block
        // it.
        assertFalse(check(spaced, false, true, false));

        PushStrategy counted = config("{\"rule_id\":202,\"single_show\":1,\"support_close_screen\":1,"
                + "\"push_rule_control\":{\"touch_screen\":\"0\"},"
                + "\"push_rate\":{\"pre_push_time\":\"1\",\"pre_push_type\":\"1\",\"max_show_count\":\"2\"}}").rules.get(0);
        // With max_show_count "2", one recorded push still passes and the second one blocks the
        // rule.
        NotificationImageLoader.recordPush(202);
        assertTrue(check(counted, false, true, false));
        NotificationImageLoader.recordPush(202);
        assertFalse(check(counted, false, true, false));
    }

    @Test
    public void installDaysBoundARule() {
        // Under Robolectric the install time is 0, so the app counts as installed long ago.
        String rule = "{\"rule_id\":301,\"single_show\":1,\"support_close_screen\":1,"
                + "\"push_rule_control\":{\"touch_screen\":\"0\",\"min_install_day\":\"%s\",\"max_install_day\":\"%s\"}}";
        // A minimum of 1 day with no maximum passes, while a maximum of 7 days fails.
        assertTrue(check(config(String.format(rule, "1", "")).rules.get(0), false, true, false));
        assertFalse(check(config(String.format(rule, "0", "7")).rules.get(0), false, true, false));
    }
}
