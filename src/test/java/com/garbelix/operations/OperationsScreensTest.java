/*
 * Opens the operations SDK's web screens, support panel and media picker from an SDK activity, the
 * way the game does, and checks the resulting intents, loaded URLs and notifications. Most tests
 * install an OperationsCompatProxy through proxy(), which fixes the game id, user id 42 and how
 * SSO token requests are answered; tearDown removes it so no test sees another test's proxy.
 * openNext takes the intent that the game activity started, checks its target class and builds
 * that activity from it, so each screen runs with exactly the extras its caller set. One test
 * instead starts the platform and calls the program's own proxy.
 */
package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Await.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garbelix.gamecommunity.ui.GameCommunityWebViewController;
import com.garbelix.livechat.ui.LiveChatWebViewController;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.picker.CustomMediaPicker;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.selector.PhotoSelectorImplActivity;
import com.garbelix.operations.service.upload.UploadFileManager;
import com.garbelix.operations.utils.Constant;
import com.garbelix.tsh.TSHybridKotlin;
import com.garbelix.tsh.ui.TSHybridWebViewController;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.PlatformStart;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.unity.SeSUDKActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The operations SDK's screens, opened as the game opens them, and its remote messages. */
@RunWith(RobolectricTestRunner.class)
public class OperationsScreensTest {
    /**
     * This is a field initialiser, so JUnit's new instance for each test also gets a fresh
     * SeSUDKActivity that is already set up to start the screens.
     */
    private final Activity game = Robolectric.buildActivity(SeSUDKActivity.class).setup().get();

    @After
    public void tearDown() {
        CompatProxyManager.sharedInstance().setProxy(null);
    }

    private static void proxy(final String gameId, final String token) {
        // Every token request is answered at once, on the calling thread, with no error.
        proxy(gameId, listener -> listener.onComplete(null, token));
    }

    /** A proxy that hands each token request to answer. */
    private static void proxy(final String gameId, final Consumer<OperationsCompatProxy.GetWebSSOTokenListener> answer) {
        CompatProxyManager.sharedInstance().setProxy(new OperationsCompatProxy() {
            @Override
            public void getSSOTokenForWeb(GetWebSSOTokenListener listener) {
                answer.accept(listener);
            }

            @Override
            public String getGameId() {
                return gameId;
            }

            @Override
            public String getUserId() {
                return "42";
            }
        });
    }

    private <T extends Activity> T openNext(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the activity
        // started after it.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the captured intent gives the new activity that intent's extras and data.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void gameCommunityOpensTheForwardedPageWithTheToken() {
        proxy("1051", "tok");
        GameCommunityWebViewController.showPanel(game, 0, 0, "#336699", "news/7", Collections.singletonMap("k", "v"));
        GameCommunityWebViewController screen = openNext(GameCommunityWebViewController.class);
        // The page URL is read from the last load recorded on the shadow WebView.
        Uri url = Uri.parse(shadowOf(screen.getWebView()).getLastLoadedUrl());
        assertEquals("1051", url.getQueryParameter("game_id"));
        assertEquals("tok", url.getQueryParameter("sso_token"));
        assertEquals("news/7", url.getQueryParameter("page"));
        assertEquals("GAME_COMMUNITY", url.getQueryParameter("module"));
    }

    @Test
    public void gameCommunityLoadsOnTheMainThreadWhenTheTokenArrivesOnAnother() throws Exception {
        AtomicReference<OperationsCompatProxy.GetWebSSOTokenListener> pending = new AtomicReference<>();
        // The proxy keeps the listener instead of answering, so the token arrives only when the
        // test sends it.
        proxy("1051", pending::set);
        GameCommunityWebViewController.showPanel(game, 0, 0, "#336699", "news/7", null);
        GameCommunityWebViewController screen = openNext(GameCommunityWebViewController.class);
        // Completes the request on a worker thread; the join ensures the call has returned before
        // the check.
        Thread worker = new Thread(() -> pending.get().onComplete(null, "tok"));
        worker.start();
        worker.join();
        String early = shadowOf(screen.getWebView()).getLastLoadedUrl();
        // No URL with the token may be loaded yet, because the load has to wait for the main
        // looper.
        assertTrue(early, early == null || !early.contains("sso_token=tok"));
        // Running the queued main-thread work performs the load with the token.
        ShadowLooper.idleMainLooper();
        assertEquals("tok", Uri.parse(shadowOf(screen.getWebView()).getLastLoadedUrl()).getQueryParameter("sso_token"));
    }

    @Test
    public void theProgramsProxyHandsTheCommunityPageItsTokenOnTheMainThread() throws Exception {
        PlatformStart platform = new PlatformStart();
        // Starting the platform installs the program's own proxy, which this test calls instead of
        // one from proxy().
        platform.start(RuntimeEnvironment.getApplication());
        // Creates a guest session for user 42 before the token is requested.
        IGGSessionManager.sharedInstance().quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "42", "key-7", false, "", "", "");
        AtomicReference<Thread> answeredOn = new AtomicReference<>();
        CompatProxyManager.sharedInstance().getProxy().getSSOTokenForWeb((error, token) -> answeredOn.set(Thread.currentThread()));
        // The answer is asynchronous; only the thread that delivered it is checked, not the token.
        await(() -> answeredOn.get() != null);
        assertEquals(Looper.getMainLooper().getThread(), answeredOn.get());
        // Stops the server that the platform started.
        platform.server.stop();
    }

    @Test
    public void liveChatFromANotificationBeforeTheSdkIsReadyOpensTheLaunchScreen() {
        proxy("", "tok");
        Intent intent = new Intent(game, LiveChatWebViewController.class)
                .putExtra(LiveChatWebViewController.KEY_LIVECHAT_INTENT_SOURCE, LiveChatWebViewController.LIVECHAT_SOURCE_NOTIFICATION);
        ActivityController<LiveChatWebViewController> chat = Robolectric.buildActivity(LiveChatWebViewController.class, intent).setup();
        // Opened from a notification at this point, the chat screen finishes itself and starts the
        // SDK activity instead.
        assertTrue(chat.get().isFinishing());
        assertEquals(SeSUDKActivity.class.getName(), shadowOf(chat.get()).getNextStartedActivity().getComponent().getClassName());

        // Once a game id is set, the same screen opens normally through showPanel.
        proxy("1051", "tok");
        LiveChatWebViewController.showPanel(game, 0, 0, null, new HashMap<String, String>());
        LiveChatWebViewController screen = openNext(LiveChatWebViewController.class);
        Uri url = Uri.parse(shadowOf(screen.getWebView()).getLastLoadedUrl());
        assertEquals("42", url.getQueryParameter("user_id"));
        // The chat page is requested with an x-gpc-live-chat header of "1".
        assertEquals("1", shadowOf(screen.getWebView()).getLastAdditionalHttpHeaders().get("x-gpc-live-chat"));
    }

    @Test
    public void supportPanelOpensATicketAndCloses() {
        proxy("1051", "tok");
        // The ticket id reaches the panel's URL as ticket_id.
        TSHybridKotlin.Companion.sharedInstance().showTicketPanel(game, "T-9");
        TSHybridWebViewController panel = openNext(TSHybridWebViewController.class);
        assertEquals("T-9", Uri.parse(shadowOf(panel.getWebView()).getLastLoadedUrl()).getQueryParameter("ticket_id"));
        // closePanel finishes the open panel through the shared instance, without a reference to
        // the activity.
        TSHybridKotlin.Companion.sharedInstance().closePanel();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void mediaPickerAsksPermissionThenOpensTheSelectorAndKeepsThePickedFiles() {
        // Starting a pick first requests a media permission.
        new CustomMediaPicker(game).pickup(3, "item-1", "{\"allowPickingVideo\":true}");
        assertNotNull(shadowOf(game).getLastRequestedPermission());
        // Permissions are granted on the shadow application, and the result is replayed with the
        // request code the picker uses; each grant value of 0 is PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        game.onRequestPermissionsResult(Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS_2,
                new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, new int[]{0, 0});
        // Runs the main-thread work queued by the permission result before the started activity is
        // read.
        ShadowLooper.idleMainLooper();

        // The intent is peeked, not taken, so it stays for openNext and can later be used to
        // return a result to the game.
        Intent selectorIntent = shadowOf(game).peekNextStartedActivity();
        PhotoSelectorImplActivity selector = openNext(PhotoSelectorImplActivity.class);
        // The selector opens a content chooser that allows several picks.
        Intent chooser = shadowOf(selector).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertTrue(chooser.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Cleared so that get(0) below is this pick's file.
        UploadFileManager.sharedInstance().clear();
        // Returns an OK result with one content URI to the game for the selector's intent, and the
        // URI ends up in UploadFileManager.
        shadowOf(game).receiveResult(selectorIntent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", UploadFileManager.sharedInstance().getFiles().get(0).getUri());
    }

    @Test
    public void remoteMessageForTheSdkIsPostedAsANotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // A payload without KEY_OPERATIONS_MESSAGE posts no notification.
        OperationsSDK.sharedInstance().didReceiveRemoteNotifications(app, Collections.singletonMap("other", "x"), new OperationsSDKNotificationConfig());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // When the key is present, its value becomes the notification's text.
        OperationsSDK.sharedInstance().didReceiveRemoteNotifications(app, Collections.singletonMap(OperationsSDK.KEY_OPERATIONS_MESSAGE, "hello"), new OperationsSDKNotificationConfig());
        assertEquals("hello", shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentText());
        // No small icon in the config: the application's icon.
        assertEquals(com.syvitia.android.scriptsuntoldsecrets.R.mipmap.app_icon,
                nm.getActiveNotifications()[0].getNotification().getSmallIcon().getResId());
        // After these calls, the SDK reports itself initialised.
        assertTrue(OperationsSDK.sharedInstance().isInit());
    }
}
