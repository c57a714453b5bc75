/*
 * Starts the SDK and creates a guest session for IGG id 1001 with access key key-1, then asks
 * IGGURLBundle for the service, live chat and forum URLs. The fixture's token route builds the
 * token from the access_key query value, so this session gets sso-for-key-1. The second test makes
 * that route fail and checks the URL without a token, then with a token placed in the session, and
 * then the failure event written by the recorder.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.account.ssotoken.IGGSSOToken;
import com.syvitia.sdk.utils.modules.ModulesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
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

    /**
     * Asks for one URL kind (0 service, 1 live chat, 2 forum) and waits up to ten seconds for the
     * listener, returning the exception as code/base code and the URL.
     */
    private String[] url(int kind) throws InterruptedException {
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        IGGURLBundle.IGGURLBundleListener listener = (exception, url) -> {
            // An error-free answer gives code 0 and an empty base code, which is why the checks
            // compare against "0/".
            result[0] = exception.getCode() + "/" + exception.getBaseErrorCode();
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
        assertEquals("0/", service[0]);
        assertTrue(service[1], service[1].startsWith("http://goto.example/game/service/" + PlatformStart.GAME_ID + "?mobile=1&login=1&sso_token=sso-for-key-1&"));
        assertTrue(service[1].contains("&game_info=version%3A"));
        assertTrue(url(1)[1].startsWith("http://goto.example/game/livechat/" + PlatformStart.GAME_ID + "?uid=1001&sso_token=sso-for-key-1&username=1001&game_info="));
        assertEquals("http://goto.example/game/forum/" + PlatformStart.GAME_ID + "?uid=1001&sso_token=sso-for-key-1", url(2)[1]);
        // The token is cached in the session: one request for the three URLs.
        java.util.List<standin.LocalServer.Request> tokenRequests = platform.server.requests().stream()
                .filter(r -> r.path.equals("/account/sso_token/web")).collect(java.util.stream.Collectors.toList());
        assertEquals(1, tokenRequests.size());
        // After the start the gateway heads carry the game and a signature of game id and timestamp.
        java.util.Map<String, java.util.List<String>> heads = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // The case-insensitive map lets the checks find the headers whatever case the HTTP stack
        // used.
        heads.putAll(tokenRequests.get(0).headers);
        String timestamp = heads.get("X-Timestamp").get(0);
        assertEquals(PlatformStart.GAME_ID, heads.get("X-Gameid").get(0));
        // The expected signature is the lowercase MD5 hex of the game id, the X-Timestamp value
        // and the fixture's secret key, joined in that order.
        assertEquals(new com.syvitia.util.MD5().getMD5ofStr(PlatformStart.GAME_ID + timestamp + "secret").toLowerCase(),
                heads.get("X-Signature").get(0));
    }

    @Test
    public void aFailedTokenRequestGivesTheUrlWithTheCachedTokenOrWithoutToken() throws Exception {
        // Replaces the token route, so every later token request gets status 500.
        platform.server.route("/account/sso_token/web", req -> new standin.LocalServer.Response(500, ""));
        String[] forum = url(2);
        // No token is cached yet, so the listener gets these error codes and a forum URL holding
        // only the uid parameter.
        assertEquals("340102/115003", forum[0]);
        assertEquals("http://goto.example/game/forum/" + PlatformStart.GAME_ID + "?uid=1001", forum[1]);

        // With the route still failing, the URL is built from this token placed in the session,
        // and no error is reported.
        IGGSessionManager.sharedInstance().currentSession().setSsoToken(new IGGSSOToken("old-token", 1));
        forum = url(2);
        assertEquals("0/", forum[0]);
        assertTrue(forum[1].endsWith("&sso_token=old-token"));
        File recorded = new File(ModulesManager.pathModule().getCacheRootDir(), "EventCollection/sdk/KinesisRecorder");
        boolean logged = false;
        // The failure event can reach disk after the listener has fired. The loop therefore
        // re-reads every recorder file every 20 ms for up to five seconds, until one file holds
        // the event name.
        for (long deadline = System.currentTimeMillis() + 5000; !logged && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            for (File record : recorded.listFiles()) {
                logged |= new String(Files.readAllBytes(record.toPath()), "UTF-8").contains("\"sdk.sso_token_failed\"");
            }
        }
        assertTrue(logged);
    }
}
