/*
 * Drives WechatPayHelper.pay with an order JSON and a package-manager entry for WeChat at a chosen
 * version, then reads the started intents and the errors the listener collected. weChatAnswers
 * simulates WeChat's reply through IWXAPI.answerPay and routes it through the manifest to the
 * receiving activity, so the listener gets the answer by the same path as on a device. The first
 * test covers the hand-off and two answers; the second covers four checks that fail before WeChat
 * is started.
 */
package com.syvitia.wrapper.sdk.general_payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import com.syvitia.wrapper.sdk.error.IGGWrapperException;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatPayHelperTest {
    private static final String ORDER = "{\"appid\":\"wx1\",\"prepayid\":\"pp1\",\"sign\":\"s\",\"partnerid\":\"p\","
            + "\"noncestr\":\"n\",\"package\":\"Sign=WXPay\",\"timestamp\":\"1\"}";
    /**
     * Each listener call appends its error, so the list order is the order of the results.
     */
    private final List<IGGWrapperException> results = new ArrayList<>();
    private final IGGPayResultListener listener = (e, result) -> results.add(e);
    private Activity activity;
    private WechatPayHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // The helper starts WeChat from this activity, which is where the test reads the started
        // intents.
        UnityPlayer.currentActivity = activity;
    }

    @After
    public void tearDown() {
        helper.destroy();
    }

    private void installWeChat(int apiLevel) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The version code decides acceptance: in these tests 570425345 passes, and 570425344, one
        // lower, is reported as too old.
        wechat.versionCode = apiLevel;
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    /** WeChat answers by component name; Android resolves it through the manifest and starts that activity. */
    private void weChatAnswers(Intent request, int errCode) throws Exception {
        IWXAPI.answerPay(activity, request, errCode);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // The answer names a component; resolving it gives the manifest entry, whose
        // targetActivity is the class that handles it, as with an activity alias.
        ActivityInfo target = activity.getPackageManager().resolveActivity(answer, 0).activityInfo;
        Robolectric.buildActivity(Class.forName(target.targetActivity).asSubclass(Activity.class), answer).setup();
        // Runs the posted work so that the answer reaches the listener before the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void payStartsWeChatAndOnlyItsAnswerReachesTheListener() throws Exception {
        installWeChat(570425345);
        helper = new WechatPayHelper("wx1");
        helper.pay(ORDER, listener);

        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("pp1", toWeChat.getStringExtra("wx_pay_prepayId"));
        // Starting WeChat reports nothing; the listener waits for WeChat's answer.
        assertEquals(0, results.size());

        weChatAnswers(toWeChat, -2);
        // A non-zero answer code comes back as the exception's code string.
        assertEquals("-2", results.get(0).getCode());
        weChatAnswers(toWeChat, 0);
        // Code 0 gives an exception whose isNone is true; each answer adds exactly one result.
        assertEquals(true, results.get(1).isNone());
    }

    @Test
    public void badOrdersAndAMissingOrOldWeChatReportTheirCodes() {
        helper = new WechatPayHelper("wx1");
        // Calls in order: an empty order, an order holding only appid, a full order with WeChat
        // missing, then WeChat one version below the accepted level.
        helper.pay("", listener);
        helper.pay("{\"appid\":\"wx1\"}", listener);
        helper.pay(ORDER, listener);
        installWeChat(570425344);
        helper.pay(ORDER, listener);

        // Each pair holds the wrapper code and then the base error code for the matching call
        // above.
        String[][] expected = {{"120803", "200004"}, {"120804", "200005"}, {"120801", "200002"}, {"120802", "200003"}};
        assertEquals(expected.length, results.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], results.get(i).getCode());
            assertEquals(expected[i][1], results.get(i).getBaseErrorCode());
        }
        // None of the failing calls started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
