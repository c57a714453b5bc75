/*
 * Drives the messaging service the way Firebase Cloud Messaging would and checks where each
 * message ends up. Data messages keyed "tshmsg" or "broadcast" become calls into the game,
 * recorded in UnityPlayer.SENT. A message with only the "af-uinstall-tracking" key produces
 * nothing, and a "msg" message without those keys is posted as a system notification instead. A
 * new token is then handed to AppsFlyer as its uninstall token. The launcher activity is set up
 * first and SENT is cleared afterwards, so only the calls made by these messages are counted.
 */
package com.syvitia.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** FCM's calls into the manifest's messaging service, as Firebase makes them. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Test
    public void messagesReachTheGameOrANotificationAndTheTokenReachesAppsFlyer() {
        Robolectric.buildActivity(SeSUDKActivity.class).setup();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        UnityPlayer.SENT.clear();

        service.onMessageReceived(new RemoteMessage.Builder("fcm").addData("tshmsg", "ticket-7").build());
        service.onMessageReceived(new RemoteMessage.Builder("fcm").addData("broadcast", "event-on").addData("msg", "x").build());
        service.onMessageReceived(new RemoteMessage.Builder("fcm").addData("af-uinstall-tracking", "true").build());
        // Three messages give two calls, so the uninstall-tracking message never reaches the game.
        assertEquals(2, UnityPlayer.SENT.size());
        // Each SENT entry is an array whose index 1 is the method name and index 2 the payload.
        assertEquals("ReceiveTSHMsg:ticket-7", UnityPlayer.SENT.get(0)[1] + ":" + UnityPlayer.SENT.get(0)[2]);
        assertEquals("ReceiveBroadcast:event-on", UnityPlayer.SENT.get(1)[1] + ":" + UnityPlayer.SENT.get(1)[2]);

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broadcast message also carried "msg", yet nothing was posted, so it went only to the
        // game.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        service.onMessageReceived(new RemoteMessage.Builder("fcm").addData("msg", "Your crops are ready").addData("m_qid", "q1").build());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Scripts Untold Secrets", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("Your crops are ready", shadowOf(posted.get(0)).getContentText());
        // SENT still holds two entries, so the notification message added nothing to it.
        assertEquals(2, UnityPlayer.SENT.size());

        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", AppsFlyerLib.getInstance().getUninstallToken());
    }
}
