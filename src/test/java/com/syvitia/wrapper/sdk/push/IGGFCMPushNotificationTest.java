/*
 * Checks the FCM push wrapper by reading the task files it writes to task/push under the app's
 * external files dir; each file is a JSON object with a function name and a data object. tasks
 * polls that folder because the files are written asynchronously. The tests look for register
 * tasks after the game id and IGG id are set, and set_open tasks when the game opens from a
 * message or a message arrives. They also check the device info kept for the push profile.
 * SeSUDKActivity is set up before each test.
 */
package com.syvitia.wrapper.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.sdk.unity.MyFirebaseMessagingService;
import com.syvitia.sdk.unity.SeSUDKActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IGGFCMPushNotificationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SeSUDKActivity.class).setup();
    }

    /** The queued push tasks of a function, after waiting for count of them. */
    private List<JSONObject> tasks(String function, int count) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Polls for at most five seconds; on timeout the list may hold fewer than count tasks, and
        // the caller's assertion then fails.
        long deadline = System.currentTimeMillis() + 5000;
        do {
            // Each pass rebuilds the list from the folder, so no task is counted twice.
            found.clear();
            File[] files = new File(app.getExternalFilesDir(null), "task/push").listFiles();
            // listFiles returns null while the folder does not exist yet, which is treated as no
            // files.
            for (File file : files == null ? new File[0] : files) {
                JSONObject task;
                try {
                    task = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                } catch (org.json.JSONException stillBeingWritten) {
                    // A file whose JSON does not parse is skipped for this pass and read again on
                    // the next one.
                    continue;
                }
                if (task.getString("function").equals(function)) {
                    found.add(task.getJSONObject("data"));
                }
            }
            // The sleep runs even when enough tasks were found, so each call waits at least 20 ms.
            Thread.sleep(20);
        } while (found.size() < count && System.currentTimeMillis() < deadline);
        return found;
    }

    @Test
    public void gameIdAndIggIdQueueTheRegisterTaskOnceUnlessForced() throws Exception {
        IGGFCMPushNotification push = IGGFCMPushNotification.sharedInstance();
        push.SDKValueChanged("gameId", "1051010902");
        push.SDKValueChanged("iggid", "2001");
        // Setting both values queues exactly one register task, carrying the FCM token, both ids
        // and the message type.
        List<JSONObject> registers = tasks("register", 1);
        assertEquals(1, registers.size());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registers.get(0).getString("reg_id"));
        assertEquals("2001", registers.get(0).getString("iggid"));
        assertEquals("1051010902", registers.get(0).getString("gameid"));
        assertEquals("FCM", registers.get(0).getString("push_messge_type"));

        push.initialize();
        // tasks returns as soon as one task exists, so this pause gives a second initialize time
        // to write a duplicate if it were going to.
        Thread.sleep(300);
        assertEquals(1, tasks("register", 1).size());
        // Forcing the next registration makes the following initialize queue a second task.
        push.OnForciblyRegisterForNextTime();
        push.initialize();
        assertEquals(2, tasks("register", 2).size());
    }

    @Test
    public void registerDeviceInfoIsSavedForThePushProfile() {
        // Static call; a fresh helper instance reads the values back through the app context.
        IGGPushNotificationHelper.saveRegisterDeviceInfo("1051010902", "2001", "udid-1", "uiid-1");
        IGGPushNotificationHelper helper = new IGGPushNotificationHelper();
        assertEquals("2001", helper.getPushIGGID(app));
        assertEquals("udid-1", helper.getPushUDID(app));
        assertEquals("uiid-1", helper.getPushUIID(app));
    }

    @Test
    public void openingTheGameFromAMessageThatArrivedOfflineMarksItRead() throws Exception {
        Intent intent = new Intent(app, SeSUDKActivity.class).putExtra(IGGMessageMarker.MESSAGE_ID, "m-7")
                .putExtra(IGGMessageMarker.MESSAGE_STATE, IGGMessageMarker.MESSAGE_STATE_OFFLINE_ARRIVAL);
        // Takes the intent back from the activity, because the assertion below checks what the
        // activity left in it.
        intent = Robolectric.buildActivity(SeSUDKActivity.class, intent).setup().get().getIntent();
        List<JSONObject> marks = tasks("set_open", 1);
        assertEquals("m-7", marks.get(0).getString("message_id"));
        // The arrival state becomes the read state in the queued task.
        assertEquals(IGGMessageMarker.MESSAGE_STATE_OFFLINE_READ, marks.get(0).getString("message_state"));
        // The message id extra is emptied once it has been reported.
        assertEquals("", intent.getStringExtra(IGGMessageMarker.MESSAGE_ID));
    }

    @Test
    public void aDataMessagesNotificationOpensTheGameWithTheMessageAndReportsArrival() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A message whose text is crm and that carries m_crm posts no notification.
        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("msg", "crm").addData("m_crm", "x").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("msg", "Your crops are ready").addData("m_qid", "q-1").build());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's PendingIntent keeps the intent it will start, which carries the
        // message id taken from m_qid.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SeSUDKActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("q-1", open.getStringExtra(IGGMessageMarker.MESSAGE_ID));
        List<JSONObject> arrived = tasks("set_open", 1);
        assertEquals("q-1", arrived.get(0).getString("message_id"));
        // The queued state must match the state that the notification intent carries.
        assertEquals(open.getStringExtra(IGGMessageMarker.MESSAGE_STATE), arrived.get(0).getString("message_state"));
    }
}
