/*
 * Robolectric tests drive the analytics engine through the push SDK's start and record calls,
 * against a local server that answers "/report" posts and records every request body. setUp builds
 * the server and empties the EventController singleton's in-memory queue by reflection, so each
 * test counts only its own events; tearDown stops the server. The helpers flatten each recorded
 * body's "data" array into events and count them by field value, while await idles the main looper
 * as it polls. The tests cover the once-only install event, launch interval gating, signed ad
 * batches, AppEventsLogger activation and the retry of a failed batch.
 */
package com.zenderel.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenderel.DeviceUtils;
import com.zenderel.EventController;
import com.zenderel.HashUtils;
import com.zenderel.InteractLaunchEvent;
import com.zenderel.LaunchEvent;
import com.zenderel.MmkvStore;
import com.zenderel.PushTracker;
import com.zenderel.gamesdk.PushSdk;
import com.facebook.appevents.AppEventsLogger;
import com.syvitia.sdk.unity.SeSUDKActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.LocalServer;

/** The analytics engine against a stand-in event server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEngineTest {
    private Application app;
    private LocalServer server;
    /**
     * Number of posts carrying a "first-" event that the server still answers with code -1 before
     * it answers code 0.
     */
    private final AtomicInteger failures = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The && short-circuits, so the counter is only touched for posts containing "first-".
        // With failures set to 1, the first such post sees 1, gets {"code":-1} and leaves 0. The
        // next sees 0, gets {"code":0} and leaves -1, and so does every later post.
        server = new LocalServer(0).route("/report", request -> request.body.contains("first-") && failures.getAndDecrement() > 0
                ? new LocalServer.Response(200, "{\"code\":-1}") : new LocalServer.Response(200, "{\"code\":0}"));
        // The store is initialised before start() and the tests read or write keys through it.
        MmkvStore.init(app);
        // A fresh process: no events that earlier tests queued in the engine's singleton.
        java.lang.reflect.Field cache = EventController.class.getDeclaredField("cache");
        cache.setAccessible(true);
        // The queue object held by the engine's singleton; its pending list and cachedBatch
        // outlive the Application.
        Object queue = cache.get(EventController.getInstance());
        java.lang.reflect.Field pending = queue.getClass().getDeclaredField("pending");
        java.lang.reflect.Field batch = queue.getClass().getDeclaredField("cachedBatch");
        pending.setAccessible(true);
        batch.setAccessible(true);
        // Clearing the pending list and dropping the cached batch happen under the queue's
        // monitor, so code that locks the queue sees both changes together.
        synchronized (queue) {
            ((List<?>) pending.get(queue)).clear();
            // A null cachedBatch means no batch taken in an earlier test is sent again here.
            batch.set(queue, null);
        }
    }

    @After
    public void tearDown() {
        // Each test gets its own server from setUp, so the one from this test is shut down here.
        server.stop();
    }

    /** The analytics start of the push SDK, with the event server's url in its channel setting. */
    private void start() throws InterruptedException {
        // App id 7 and secret "secret" are the values the signature check in
        // adEventsReachTheServerAsSignedBatches puts back into the signed string.
        PushSdk.init(7, "secret", "", server.url() + "/report", 0);
        PushTracker.initialize(app, PushSdk.getActivityFilters());
        // Waits for the cached ad id, which the start fetches asynchronously.
        await(() -> DeviceUtils.getCachedAdId(app) != null);
        // Runs whatever the start posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Within 5 s of the last flush a full queue waits for the next trigger, such as a network change. */
    private void flush() {
        EventController.getInstance().requestUpload(app);
    }

    /**
     * Polls up to 200 times with 25 ms sleeps (about 5 s), idling the main looper on each pass.
     * The final assertTrue turns a timeout into a test failure.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Every recorded request body must be a JSON object with a "data" array; otherwise parsing
     * throws.
     */
    private List<JsonObject> events() {
        List<JsonObject> events = new ArrayList<>();
        for (LocalServer.Request request : server.requests()) {
            for (JsonElement e : JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("data")) {
                events.add(e.getAsJsonObject());
            }
        }
        return events;
    }

    /**
     * Returns raw bodies in the order the server received them, so index 0 is the earliest
     * matching post.
     */
    private List<String> posts(String containing) {
        List<String> bodies = new ArrayList<>();
        for (LocalServer.Request request : server.requests()) {
            if (request.body.contains(containing)) {
                bodies.add(request.body);
            }
        }
        return bodies;
    }

    /**
     * Events that lack the field are skipped; values are compared as strings.
     */
    private long count(String field, String value) {
        return events().stream().filter(e -> e.has(field) && value.equals(e.get(field).getAsString())).count();
    }

    @Test
    public void installEventIsSentOnce() throws Exception {
        // Without a stored register time, the start treats this as the first install.
        MmkvStore.remove(app, "ANA_REGISTER_TIME");
        start();
        // Both conditions are needed: the second start must already see the stored register time,
        // or it could send install again.
        await(() -> count("event", "install") == 1 && MmkvStore.getLong(app, "ANA_REGISTER_TIME", 0) != 0);
        start();
        // Gives a wrongly sent second install time to reach the server before counting.
        Thread.sleep(300);
        assertEquals(1, count("event", "install"));
        assertEquals(1, count("event", "register"));
    }

    @Test
    public void launchAndInteractLaunchWaitForTheirIntervals() throws Exception {
        long now = System.currentTimeMillis();
        // Both were sent just now: the start sends neither.
        MmkvStore.putLong(app, "ANA_RECORD_DAY_TIME_1_", now);
        MmkvStore.putLong(app, "ANA_INTERACT_TIME_L_", now);
        start();
        // Backdates the stored send times by 3 h 16 min for launch and 4 h 1 s for
        // interact-launch; the test expects these ages to be past each event's interval.
        MmkvStore.putLong(app, "ANA_RECORD_DAY_TIME_1_", now - 3 * 3600_000L - 16 * 60_000L);
        MmkvStore.putLong(app, "ANA_INTERACT_TIME_L_", now - 4 * 3600_000L - 1000L);
        AppAnalysis.getInstance().onEvent(LaunchEvent.create(app));
        AppAnalysis.getInstance().onEvent(InteractLaunchEvent.create(app));
        await(() -> count("event", "launch") == 1 && count("event", "interact_launch") == 1);
        // Waits for both send times to be rewritten to the new send time, so the next two events
        // are checked against a fresh time.
        await(() -> MmkvStore.getLong(app, "ANA_INTERACT_TIME_L_", 0) > now - 1000L
                && MmkvStore.getLong(app, "ANA_RECORD_DAY_TIME_1_", 0) > now - 1000L);

        // Both were just sent: neither goes again within its interval.
        AppAnalysis.getInstance().onEvent(LaunchEvent.create(app));
        AppAnalysis.getInstance().onEvent(InteractLaunchEvent.create(app));
        Thread.sleep(300);
        assertEquals(1, count("event", "launch"));
        assertEquals(1, count("event", "interact_launch"));
    }

    @Test
    public void adEventsReachTheServerAsSignedBatches() throws Exception {
        start();
        // A nonzero register time, the state the install test reaches after its first start.
        MmkvStore.putLong(app, "ANA_REGISTER_TIME", 1L);
        PushSdk.recordAdShouldShow(CoreEvents.Ad.BannerAd, "unit-1");
        PushSdk.recordAdShow(CoreEvents.Ad.BannerAd, "unit-1");
        PushSdk.recordAdClick(CoreEvents.Ad.BannerAd, "unit-1");
        PushSdk.recordEvent("level_up", "{\"level\":3}");
        PushSdk.recordAdShow(CoreEvents.Ad.RewardedAd, "unit-2");
        flush();
        // Two ad_show events are expected: the banner one and the rewarded one.
        await(() -> count("behavior_id", "ad_show") == 2);
        assertEquals(1, count("behavior_id", "ad_should_show"));
        assertEquals(1, count("behavior_id", "ad_click"));
        assertEquals(1, count("behavior_id", "level_up"));

        // The first post with an ad_show event; its top-level fields carry the signature.
        LocalServer.Request post = server.requests().stream()
                .filter(r -> r.body.contains("ad_show")).findFirst().get();
        JsonObject body = JsonParser.parseString(post.body).getAsJsonObject();
        StringBuilder property = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("property").entrySet()) {
            property.append(e.getKey()).append('=').append(e.getValue().isJsonNull() ? "null" : e.getValue().getAsString());
        }
        // Rebuilds the signed text: keys in alphabetical order (app_id, nonce_str, property,
        // sign_type, source, timestamp), each written key=value with no separator. The property
        // object is written inside braces in the body's order, and the secret is appended at the
        // end. Its MD5 hex must equal "sign".
        String signed = "app_id=7nonce_str=" + body.get("nonce_str").getAsString() + "property={" + property
                + "}sign_type=md5source=1timestamp=" + body.get("timestamp").getAsString() + "secret";
        assertEquals(HashUtils.md5Hex(signed), body.get("sign").getAsString());
        JsonObject click = events().stream().filter(e -> e.has("behavior_id")
                && e.get("behavior_id").getAsString().equals("ad_click")).findFirst().get();
        // Ad records go out as "coreBehavior" events whose behavior_id names the action.
        assertEquals("coreBehavior", click.get("event").getAsString());
        assertEquals("BannerAd", click.get("ad_type").getAsString());
        assertEquals("unit-1", click.get("ad_unit_id").getAsString());
    }

    @Test
    public void facebookIsActivatedOnceOnTheFirstPage() throws Exception {
        // With the flag removed, the first page has not yet been seen.
        MmkvStore.remove(app, "first_interact_booted");
        start();
        int before = AppEventsLogger.ACTIVATED.size();
        Robolectric.buildActivity(SeSUDKActivity.class).setup();
        Robolectric.buildActivity(SeSUDKActivity.class).setup();
        // Two activity setups produce only one activation.
        assertEquals(before + 1, AppEventsLogger.ACTIVATED.size());
        // Once the first page was seen, later starts activate at once.
        start();
        // The flag stored on the first page makes this start activate at once, without an
        // activity.
        assertEquals(before + 2, AppEventsLogger.ACTIVATED.size());
    }

    @Test
    public void failedPostKeepsTheBatchAndSentOneLeavesTheQueue() throws Exception {
        start();
        MmkvStore.putLong(app, "ANA_REGISTER_TIME", 1L);
        // Only the first post carrying "first-" events is refused.
        failures.set(1);
        for (int i = 0; i < 5; i++) {
            CoreEvents.onCoreFunction("first-" + i);
        }
        flush();
        // A refused post and its resend both carry "core_function".
        await(() -> posts("core_function").size() >= 2);
        JsonArray failed = JsonParser.parseString(posts("core_function").get(0)).getAsJsonObject().getAsJsonArray("data");
        JsonArray resent = JsonParser.parseString(posts("core_function").get(1)).getAsJsonObject().getAsJsonArray("data");
        // The resend holds exactly the refused batch's events, so a failed post keeps its batch.
        assertEquals(failed, resent);

        for (int i = 0; i < 5; i++) {
            CoreEvents.onCoreFunction("second-" + i);
        }
        flush();
        await(() -> posts("core_function").size() >= 3);
        String third = posts("core_function").get(2);
        assertTrue(third.contains("second-0"));
        // The third post holds the new events and none of the accepted batch, so a batch
        // acknowledged with code 0 leaves the queue.
        assertFalse(third.contains("first-"));
    }
}
