package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.account.IGGSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IGGURLBundleTest {
    private PlatformStart platform;
    private IGGSDKFundamental sdk;

    @Before
    public void setUp() throws Exception {
        platform = new PlatformStart();
        sdk = platform.start(RuntimeEnvironment.getApplication());
        IGGSessionManager.sharedInstance().quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "1001", "key-1", false, "", "", "");
    }

    @After
    public void tearDown() {
        sdk.onDestroy();
    }

    private String[] url(int kind) throws InterruptedException {
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        IGGURLBundle.IGGURLBundleListener listener = (exception, url) -> {
            result[0] = exception.getCode();
            result[1] = url;
            done.countDown();
        };
        if (kind == 0) IGGURLBundle.sharedInstance().serviceURL(listener);
        if (kind == 1) IGGURLBundle.sharedInstance().livechatURL(listener);
        if (kind == 2) IGGURLBundle.sharedInstance().forumURL(listener);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void supportUrlsCarryTheSessionsSsoToken() throws Exception {
        String[] service = url(0);
        assertEquals("0", service[0]);
        assertTrue(service[1], service[1].startsWith("http://goto.example/game/service/" + PlatformStart.GAME_ID + "?mobile=1&login=1&sso_token=sso-for-key-1&"));
        assertTrue(service[1].contains("&game_info=version%3A"));
        assertTrue(url(1)[1].startsWith("http://goto.example/game/livechat/" + PlatformStart.GAME_ID + "?uid=1001&sso_token=sso-for-key-1&username=1001&game_info="));
        assertEquals("http://goto.example/game/forum/" + PlatformStart.GAME_ID + "?uid=1001&sso_token=sso-for-key-1", url(2)[1]);
        // The token is cached in the session: one request for the three URLs.
        assertEquals(1, platform.server.requests().stream().filter(r -> r.path.equals("/account/sso_token/web")).count());
    }

    @Test
    public void aFailedTokenRequestStillGivesTheUrlWithoutToken() throws Exception {
        platform.server.route("/account/sso_token/web", req -> new standin.LocalServer.Response(500, ""));
        String[] forum = url(2);
        assertEquals("340102", forum[0]);
        assertEquals("http://goto.example/game/forum/" + PlatformStart.GAME_ID + "?uid=1001", forum[1]);
        assertFalse(forum[1].contains("sso_token"));
    }
}
