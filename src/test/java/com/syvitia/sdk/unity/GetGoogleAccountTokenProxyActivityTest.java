/*
 * Tests fetching a Google token from SeSUDKActivity through GetGoogleAccountTokenProxyActivity,
 * both by sign-in and by the legacy AccountManager picker. startProxy has the game start the
 * fetch, builds the proxy from the intent the game started, and returns the pick request the proxy
 * itself started. Tests answer that request with receiveResult, and the listener records
 * "ok:token". Legacy answers may come later, so those tests wait on the latch, on await or on a
 * polling loop before reading the results.
 */
package com.syvitia.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Await.await;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The game's token fetch: IGGNativeUtils starts the proxy, whose picker's answer reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class GetGoogleAccountTokenProxyActivityTest {
    /**
     * Written from whatever thread calls the listener, while the test thread reads it, hence the
     * synchronized list.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counts down once, so only the first result releases it; a test's second round reads results
     * directly or polls.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    /** Runs the fetch as the game does and returns the proxy's own pick request. */
    private ShadowActivity.IntentForResult startProxy(boolean legacy) {
        SeSUDKActivity game = Robolectric.buildActivity(SeSUDKActivity.class).setup().get();
        IGGNativeUtils.GoogleAccountTokenListener listener = (ok, token) -> {
            results.add(ok + ":" + token);
            done.countDown();
        };
        if (legacy) {
            IGGNativeUtils.fetchGoogleTokenLegacy(listener);
        } else {
            IGGNativeUtils.fetchGoogleToken(listener);
        }
        // The game's start-for-result intent is reused to build the proxy, so the proxy gets the
        // same extras the game sent.
        Intent proxyIntent = shadowOf(game).getNextStartedActivityForResult().intent;
        proxy = Robolectric.buildActivity(GetGoogleAccountTokenProxyActivity.class, proxyIntent).setup().get();
        return shadowOf(proxy).getNextStartedActivityForResult();
    }

    /**
     * Replaced by each startProxy call, so a test's second round answers the new proxy's pick
     * request.
     */
    private Activity proxy;

    @Test
    public void signInAnswerReachesTheListenerAndCancelEndsFalse() {
        ShadowActivity.IntentForResult pick = startProxy(false);
        // A sign-in result carrying an id token reaches the listener as "true:id-token-1", and the
        // proxy finishes itself.
        shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_OK, GoogleSignIn.signInResult("player@example.com", "id-token-1"));
        assertEquals("true:id-token-1", results.get(0));
        assertTrue(proxy.isFinishing());

        pick = startProxy(false);
        shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancel gives false with an empty token, hence "false:".
        assertEquals("false:", results.get(1));
    }

    @Test
    public void legacyPickGetsTheAccountsToken() throws Exception {
        Account account = new Account("player@example.com", "com.google");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        ShadowActivity.IntentForResult pick = startProxy(true);
        // The legacy picker is AccountManager's choose-account activity, matched by component.
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null).getComponent(),
                pick.intent.getComponent());
        // The token is preset under the scope string the proxy requests, so the pick can be
        // answered with just the account name.
        AccountManager.get(proxy).setAuthToken(account,
                "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email", "legacy-token");
        shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("true:legacy-token", results.get(0));
    }

    @Test
    public void legacyPickAsksForConsentFirstWhenTheAccountWantsIt() throws Exception {
        Account account = new Account("player@example.com", "com.google");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        // With an authenticator registered, the proxy starts a consent activity before any result
        // is recorded.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAuthenticator("com.google");
        ShadowActivity.IntentForResult pick = startProxy(true);
        shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));
        // Waits for either outcome, so a premature result fails the next assertion instead of
        // hanging the test.
        await(() -> !results.isEmpty() || shadowOf(proxy).peekNextStartedActivityForResult() != null);
        assertEquals("[]", results.toString());
        ShadowActivity.IntentForResult consent = shadowOf(proxy).getNextStartedActivityForResult();
        AccountManager.get(proxy).setAuthToken(account,
                "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email", "granted-token");
        // The token set after the consent screen opened is the one delivered once consent returns
        // OK.
        shadowOf(proxy).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("true:granted-token", results.get(0));
    }

    @Test
    public void legacyPickEndsFalseWhenCancelledOrWithoutToken() throws Exception {
        ShadowActivity.IntentForResult pick = startProxy(true);
        shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("false:", results.get(0));

        pick = startProxy(true);
        shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "stranger@example.com"));
        // The latch was spent by the first cancel, so the second result is polled for, up to 500 ×
        // 10 ms = 5 s.
        for (int i = 0; i < 500 && results.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals("false:", results.get(1));
    }
}
