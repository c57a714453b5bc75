/*
 * Robolectric tests run the push SDK end to end against one local server per class. It answers
 * "/push" with the mutable static config string and "/events" with code 0, and system properties
 * point the SDK at both paths with game id 7 and key "key7". Before each test, reflection resets
 * the PushManager tick time and config, the AnalysisTracker attachment and a stuck device-id
 * fetch, so state left by earlier tests does not leak in. Tests load configs built by rule(), move
 * the game activity to the background, call tryPush and read posted notifications from
 * NotificationManager. Taps are traced through NotifyDispatchActivity, and the reported push_click
 * is looked for in the queue, the event store or the server log.
 */
package com.zenderel.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.FrameLayout;

import com.syvitia.sdk.unity.IGGNativeUtils;
import com.syvitia.sdk.unity.SeSUDKActivity;
import com.zenderel.EventController;
import com.zenderel.EventRecord;
import com.zenderel.HashUtils;
import com.zenderel.analysis.AnalysisTracker;
import com.zenderel.gamesdk.nofitication.GameNotificationService;
import com.zenderel.gamesdk.nofitication.NotifyDispatchActivity;
import com.zenderel.gamesdk.nofitication.PushBigImageActivity;
import com.zenderel.gamesdk.nofitication.PushManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.LocalServer;

/**
 * The push SDK as the app starts it: config from the game's file and from the config server,
 * rules posting their styles in the background, the click trampoline, the big-image screen and
 * the resident notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {
    private static LocalServer server;
    /**
     * Read by the "/push" route on each request, so assigning it before a fetch changes the
     * server's answer; it keeps its value across tests in this class.
     */
    private static String config = "{\"code\":0,\"data\":{\"list\":[]}}";
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        // The server is started once for the class, and its url is baked into the system
        // properties and every rule's image fields.
        server = new LocalServer(0).route("/push", req -> new LocalServer.Response(200, config))
                .route("/events", req -> new LocalServer.Response(200, "{\"code\":0}"));
        // The properties are set before any test starts the SDK, which reads its endpoints and
        // game credentials from them.
        System.setProperty("push.config.url", server.url() + "/push");
        System.setProperty("push.events.url", server.url() + "/events");
        System.setProperty("push.game.id", "7");
        System.setProperty("push.game.key", "key7");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /** Each test is a fresh process for the singletons that live longer than one Application. */
    @Before
    public void freshProcess() throws Exception {
        // The same Application serves every test, while the reflected singletons keep their state
        // between tests.
        app = RuntimeEnvironment.getApplication();
        // A device-id fetch whose main-thread answer an earlier test never ran is still marked
        // running: run it again, so this start's waiting callbacks get their ids.
        Field fetching = com.zenderel.DeviceIdManager.class.getDeclaredField("fetchInProgress");
        fetching.setAccessible(true);
        // getAndSet(false) clears the flag and reports whether it was set; the fetch is only
        // requested again when a stale one was found.
        if (((java.util.concurrent.atomic.AtomicBoolean) fetching.get(null)).getAndSet(false)) {
            com.zenderel.DeviceIdManager.requestDeviceIds(app, null);
        }
        set(PushManager.getInstance(), "lastTickTime", 0L);
        set(PushManager.getInstance(), "config", null);
        set(AnalysisTracker.getInstance(), "attached", false);
        set(AnalysisTracker.getInstance(), "startedCount", 0);
        // Attached again after the reset of attached and startedCount, so the tracker counts only
        // this test's activities.
        AnalysisTracker.getInstance().attach(app);
        // Notifications enabled and a non-cancellable resident notification are the baseline,
        // since residentNotificationShowsAndFollowsTheGameCalls changes both.
        PushSdk.disableNotification(false);
        PushSdk.setResidentNotificationCancellable(app, false);
    }

    @Test
    public void configFileFromTheGamePostsItsRule() throws Exception {
        // The game's config file in the app's files dir, holding one style-3 rule whose window
        // runs from an hour ago to an hour ahead.
        File file = new File(app.getFilesDir(), "push.json");
        try (FileWriter w = new FileWriter(file)) {
            w.write("{\"list\":[" + rule(1, 3, 0, -60, 60) + "]}");
        }
        // Setup followed by pause and stop leaves the game in the background, where rules may
        // post.
        Robolectric.buildActivity(SeSUDKActivity.class).setup().pause().stop();
        // No tryPush is called here; handing over the file path is enough for the rule to post.
        IGGNativeUtils.setConfigFile(file.getPath());
        waitFor(() -> posted().size() == 1);
        assertEquals(72000000, posted().get(0).getId());
    }

    @Test
    public void configFromServerThroughLoadPushConfig() {
        // Set before the fetch so the "/push" route answers with rule 2.
        config = "{\"code\":0,\"data\":{\"list\":[" + rule(2, 3, 0, -60, 60) + "]}}";
        start(SeSUDKActivity.class);
        IGGNativeUtils.loadPushConfig(null);
        // The fetched config is stored under "sdk_push_config"; rule 2 showing up there proves
        // loadPushConfig reached the server.
        waitFor(() -> SdkPref.getString("sdk_push_config", "").contains("\"rule_id\":2"));
        // The query is the game id plus the lowercase MD5 of id and key joined, here md5("7key7").
        assertEquals("id=7&key=" + HashUtils.md5Hex("7key7").toLowerCase(), last("/push").query);
    }

    @Test
    public void matchingRulesPostEveryStyleOnlyInBackgroundAndInTheirWindow() {
        // Styles 1 to 4 lie inside the current window; rule 15 has style 3 but its window only
        // starts 120 minutes ahead, so it must not post.
        loadConfig(rule(11, 1, 0, -60, 60), rule(12, 2, 0, -60, 60), rule(13, 3, 0, -60, 60),
                rule(14, 4, 0, -60, 60), rule(15, 3, 0, 120, 180));
        org.robolectric.android.controller.ActivityController<SeSUDKActivity> game =
                Robolectric.buildActivity(SeSUDKActivity.class).setup();
        PushSdk.tryPush(app, false);
        // Waits 1.5 s so a wrongly posted notification would show up before the check.
        settle();
        assertTrue(posted().isEmpty());

        game.pause().stop();
        PushSdk.tryPush(app, false);
        // With the game stopped, the four in-window rules post.
        waitFor(() -> posted().size() == 4);
        // The count is checked again after settling, so rule 15 cannot have posted late.
        settle();
        assertEquals(4, posted().size());
        List<Integer> ids = new ArrayList<>();
        for (StatusBarNotification n : posted()) {
            ids.add(n.getId());
        }
        assertTrue(ids.containsAll(List.of(74000000, 73000000, 72000000, 75000000)));
    }

    @Test
    public void clickGoesThroughTheDispatcherToTheTargetAndIsReported() throws Exception {
        Robolectric.buildActivity(SeSUDKActivity.class).setup().pause().stop();
        loadConfig(rule(21, 3, 0, -60, 60));
        PushSdk.tryPush(app, false);
        waitFor(() -> posted().size() == 1);
        // The notification's content intent is saved by the PendingIntent shadow and targets the
        // dispatcher, not the jump target.
        Intent dispatch = shadowOf(posted().get(0).getNotification().contentIntent).getSavedIntent();
        assertEquals(NotifyDispatchActivity.class.getName(), dispatch.getComponent().getClassName());

        // Creating the dispatcher starts the view intent for the rule's jump url and finishes
        // itself.
        NotifyDispatchActivity activity = Robolectric.buildActivity(NotifyDispatchActivity.class, dispatch).setup().get();
        Intent target = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("https://game.example/news", target.getDataString());
        assertTrue(activity.isFinishing());
        // The click event carries the rule id as the string "21". It is either still in the queue
        // or already posted to "/events", depending on whether its batch was sent yet.
        waitFor(() -> queued("push_click", "\"21\"") || sent("push_click", "\"21\""));
    }

    @Test
    public void twoRulesOfOneStyleOpenWithTheirOwnIds() {
        Robolectric.buildActivity(SeSUDKActivity.class).setup().pause().stop();
        loadConfig(rule(23, 3, 0, -60, 60), rule(24, 3, 0, -60, 60));
        PushSdk.tryPush(app, false);
        waitFor(() -> posted().size() == 2);
        List<Long> ids = new ArrayList<>();
        for (StatusBarNotification n : posted()) {
            // Each notification's content intent carries its own rule id in "push_id", so the two
            // style-3 rules keep distinct intents.
            ids.add(shadowOf(n.getNotification().contentIntent).getSavedIntent().getLongExtra("push_id", 0));
        }
        assertTrue(ids.toString(), ids.containsAll(List.of(23L, 24L)));
    }

    @Test
    public void aRuleThatOpensTheGamePostsAndItsTapOpensTheLauncher() {
        Robolectric.buildActivity(SeSUDKActivity.class).setup().pause().stop();
        // jump_type "0" instead of "1" makes the rule open the game rather than a url.
        loadConfig(rule(22, 3, 0, -60, 60).replace("\"jump_type\":\"1\"", "\"jump_type\":\"0\""));
        PushSdk.tryPush(app, false);
        waitFor(() -> posted().size() == 1);
        Intent dispatch = shadowOf(posted().get(0).getNotification().contentIntent).getSavedIntent();
        NotifyDispatchActivity activity = Robolectric.buildActivity(NotifyDispatchActivity.class, dispatch).setup().get();
        assertEquals(SeSUDKActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bigImageStyleOpensItsScreen() {
        loadConfig(rule(31, 2, 1, -60, 60));
        PushSdk.tryPush(app, false);
        waitFor(() -> posted().size() == 1);
        // The big-image style sets a full-screen intent, which targets PushBigImageActivity with
        // the rule id.
        PendingIntent full = posted().get(0).getNotification().fullScreenIntent;
        Intent screen = shadowOf(full).getSavedIntent();
        assertEquals(PushBigImageActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(31L, screen.getLongExtra("push_id", 0));
        PushBigImageActivity shown = Robolectric.buildActivity(PushBigImageActivity.class, screen).setup().get();
        View content = shown.findViewById(com.zenderel.gamesdk.R.id.fl_push_content);
        // The content text is the "default" language value from the rule's JSON text list.
        assertEquals("Rule 31", ((android.widget.TextView) content.findViewById(com.zenderel.gamesdk.R.id.libi_nf_tv_content)).getText().toString());
        // Tapping the content opens the jump url and reports the click as a tap on the
        // notification does.
        content.performClick();
        assertEquals("https://game.example/news", shadowOf(shown).getNextStartedActivity().getDataString());
        waitFor(() -> queued("push_click", "\"31\"") || sent("push_click", "\"31\""));
    }

    @Test
    public void residentNotificationShowsAndFollowsTheGameCalls() {
        // Creating the service is enough for it to go to the foreground with the resident
        // notification.
        GameNotificationService service = Robolectric.buildService(GameNotificationService.class).create().get();
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification resident = shadowOf(service).getLastForegroundNotification();
        assertTrue((resident.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The game's buttons open the launcher activity through the dispatcher.
        View views = resident.contentView.apply(app, new FrameLayout(app));
        views.findViewById(com.syvitia.sdk.unity.helper.R.id.ll_action_2).performClick();
        Intent dispatch = shadowOf(app).getNextStartedActivity();
        // The dispatcher carries the real target as the "push_jump_intent" extra.
        Intent jump = dispatch.getParcelableExtra("push_jump_intent");
        assertEquals(SeSUDKActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals(2, jump.getIntExtra("ResidentNotification", 0));

        start(SeSUDKActivity.class);
        // With the game started, the call stores the flag and asks the service to leave the
        // foreground through a start with "stop_foreground" set.
        IGGNativeUtils.setResidentNotificationCancellable(true);
        assertTrue(PushSdk.isResidentNotificationCancellable(app));
        settle();
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> i.getBooleanExtra("stop_foreground", false)));

        assertFalse(IGGNativeUtils.isDisabledNotification());
        // Once notifications are disabled, updating the resident notification after cancelAll must
        // post nothing.
        IGGNativeUtils.disableNotification(true);
        assertTrue(IGGNativeUtils.isDisabledNotification());
        ((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).cancelAll();
        PushSdk.updateResidentNotification(app);
        settle();
        assertTrue(posted().isEmpty());
    }

    // ---- helpers ----

    /** A rule of the given style, shown inside [now+from, now+to] minutes. */
    private static String rule(long id, int style, int fullscreen, int from, int to) {
        // A JSON string that itself holds an escaped JSON array of lang/value pairs; title, text
        // and btn_text all use it.
        String text = "\"[{\\\"lang\\\":\\\"default\\\",\\\"value\\\":\\\"Rule " + id + "\\\"}]\"";
        // single_show and support_close_screen are both 1 and touch_screen is "0", so the rule
        // passes the screen checks.
        return "{\"rule_id\":" + id + ",\"rule_name\":\"r" + id + "\",\"single_show\":1,\"support_close_screen\":1,"
                + "\"with_fullscreen\":" + fullscreen + ","
                + "\"push_rule_control\":{\"touch_screen\":\"0\",\"begin_local_time\":\"" + clock(from)
                + "\",\"end_local_time\":\"" + clock(to) + "\"},"
                + "\"push_rule_jump\":{\"jump_type\":\"1\",\"jump_to\":\"https://game.example/news\"},"
                + "\"push_data\":{\"push_type\":\"" + style + "\",\"small_image\":\"" + server.url() + "/small.png\","
                + "\"big_image\":\"" + server.url() + "/big.png\",\"title\":" + text + ",\"text\":" + text
                + ",\"btn_text\":" + text + "}}";
    }

    private static String clock(int minutesFromNow) {
        // Local HH:mm time the given minutes from now. At 23:30, from -60 and to 60 give "22:30"
        // and "00:30", a window that crosses midnight.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** The config server's answer, fetched as the SDK does. */
    private void loadConfig(String... rules) {
        // Sets the server's answer, then waits for the stored update time to change, the sign that
        // updateConfig fetched and stored the new config.
        config = "{\"code\":0,\"data\":{\"list\":[" + String.join(",", rules) + "]}}";
        long before = SdkPref.getLong("sdk_push_config_update_time", 0);
        PushSdk.updateConfig(app);
        waitFor(() -> SdkPref.getLong("sdk_push_config_update_time", 0) != before);
    }

    private List<StatusBarNotification> posted() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // A snapshot of the notifications currently active for the app.
        return List.of(nm.getActiveNotifications());
    }

    /**
     * Requests are scanned in the order received, so the last match wins; no match fails the test.
     */
    private LocalServer.Request last(String path) {
        LocalServer.Request found = null;
        for (LocalServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        assertNotNull(found);
        return found;
    }

    private void start(Class<? extends android.app.Activity> cls) {
        Robolectric.buildActivity(cls).setup();
    }

    /**
     * Polls for up to 15 s, idling the main looper every 20 ms. An interrupt becomes an
     * AssertionError, so callers need no throws clause.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the push thread and the main looper run out their work. */
    private static void settle() {
        // Passes a time-only condition to waitFor, so the main looper keeps being idled for the
        // whole 1.5 s.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Whether the analytics queue holds an event with all the given parts (it is posted with its batch). */
    private static boolean queued(String... parts) {
        try {
            // The engine's queue; its pending list is copied under the queue's monitor so the scan
            // does not race the engine.
            Object queue = get(EventController.getInstance(), "cache");
            List<EventRecord> records;
            synchronized (queue) {
                records = new ArrayList<EventRecord>((List<EventRecord>) get(queue, "pending"));
            }
            // A batch taken for sending has left the pending list but stays stored until it is sent.
            java.lang.reflect.Method stored = com.zenderel.EventStore.class.getDeclaredMethod("queryLastEvents", int.class);
            stored.setAccessible(true);
            records.addAll((List<EventRecord>) stored.invoke(new com.zenderel.EventStore(RuntimeEnvironment.getApplication()), 200));
            for (EventRecord record : records) {
                // An event matches only when every part is a substring of its payload.
                if (java.util.Arrays.stream(parts).allMatch(record.payload::contains)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Reflection failures turn into test failures.
            throw new AssertionError(e);
        }
    }

    /** Whether the events server has received an event with all the given parts (its batch was sent). */
    private static boolean sent(String... parts) {
        // Only "/events" posts are parsed; each event's JSON text must contain every part.
        for (LocalServer.Request r : server.requests()) {
            if (r.path.equals("/events")) {
                for (com.google.gson.JsonElement event : com.google.gson.JsonParser.parseString(r.body).getAsJsonObject().getAsJsonArray("data")) {
                    if (java.util.Arrays.stream(parts).allMatch(event.toString()::contains)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static Object get(Object target, String name) throws Exception {
        // getDeclaredField looks only at the target's runtime class, so the field must be declared
        // there and not in a superclass.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // Same lookup as get(); the value must fit the field's type or set throws.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
