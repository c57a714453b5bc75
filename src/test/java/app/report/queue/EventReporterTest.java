/*
 * Exercises EventReporter's batching and retry against a LocalServer route whose answers the test
 * queues in order. setUp resets the reporter's database, EventDatabase.instance and the
 * heartbeat's registered flag, then runs InitConfig. It waits until the register is done, the
 * report executor is idle and no upload is running. It then deletes every stored event and clears
 * pendingEvents and batch, so only this test's events are counted. earlierPosts marks how many
 * event posts came before the test. The helpers read back what SQLite holds, which posts reached
 * /adcore/event, and the data of one post, counted from earlierPosts.
 */
package app.report.queue;

import static testsupport.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.ads.request.AdHeartbeat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvitia.optimobiads.AdPlatformInfo;
import com.syvitia.optimobiads.JalvatorAdsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import standin.LocalServer;

/**
 * Ad events wait in SQLite and go to the event server (a LocalServer) as signed batches of five;
 * a batch the server refuses is sent again, and a sent batch leaves the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private final EventReporter reporter = EventReporter.SingletonHolder.instance;
    /**
     * Holds the bodies for successive event posts, one taken per request by poll; once the queue
     * is empty, poll returns null as the body.
     */
    private final ConcurrentLinkedQueue<String> answers = new ConcurrentLinkedQueue<>();
    private LocalServer server;
    /**
     * Counts the /adcore/event posts made during setUp; posted(n) adds it, so n counts only this
     * test's posts.
     */
    private int earlierPosts;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer(0).route("/adcore/event", request -> new LocalServer.Response(200, answers.poll()));
        System.setProperty("jalvator.ads.url", server.url());
        // A new process: no open event database and not yet registered.
        reporter.database = null;
        EventDatabase.instance = null;
        AdHeartbeat.getInstance().registered = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new JalvatorAdsApi(activity).InitConfig("1", "key", false, false, AdPlatformInfo.CreateAdPlatformInfoArray());
        // All three conditions are needed: with registered alone, the heartbeat's write or upload
        // could still be running on the executor.
        await(() -> AdHeartbeat.getInstance().registered && idle() && !reporter.uploading.get());
        // Only this test's events are counted: the start's register and heartbeat are dropped.
        reporter.database.deleteEvents(reporter.database.loadEvents());
        reporter.pendingEvents.clear();
        reporter.batch.clear();
        earlierPosts = posts().size();
    }

    @After
    public void tearDown() {
        System.clearProperty("jalvator.ads.url");
        server.stop();
    }

    private static boolean idle() {
        // True when the executor has no running task and nothing queued.
        return ReportExecutor.executor.getActiveCount() == 0 && ReportExecutor.executor.getQueue().isEmpty();
    }

    private List<String> stored() {
        List<String> data = new ArrayList<>();
        for (EventRecord record : reporter.database.loadEvents()) {
            data.add(record.data);
        }
        return data;
    }

    private List<LocalServer.Request> posts() {
        List<LocalServer.Request> posts = new ArrayList<>();
        for (LocalServer.Request request : server.requests()) {
            if (request.path.equals("/adcore/event")) {
                posts.add(request);
            }
        }
        return posts;
    }

    private List<String> posted(int post) {
        // Counts from earlierPosts, so posted(0) is this test's first post; every post must carry
        // a sign field.
        JsonObject body = JsonParser.parseString(posts().get(earlierPosts + post).body).getAsJsonObject();
        assertTrue(body.has("sign"));
        List<String> data = new ArrayList<>();
        // Copies each element of the data array as compact JSON text, stopping when the sizes
        // match, so the elements compare equal to the strings that events() builds.
        for (JsonArray array = body.getAsJsonArray("data"); data.size() < array.size(); ) {
            data.add(array.get(data.size()).toString());
        }
        return data;
    }

    /**
     * Builds heartbeat events numbered from "from" to "to" inclusive; for example, events(6, 10)
     * gives five strings with n from 6 to 10.
     */
    private static List<String> events(int from, int to) {
        List<String> events = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            events.add("{\"event\":\"heartbeat\",\"n\":" + i + "}");
        }
        return events;
    }

    @Test
    public void refusedBatchIsSentAgainAndOnlySentEventsLeaveTheQueue() throws Exception {
        // The first post is refused with code 1, and the next two are accepted with code 0.
        answers.addAll(Arrays.asList("{\"code\":1}", "{\"code\":0}", "{\"code\":0}"));
        // Five events fill one batch, which sends the first post.
        for (String event : events(1, 5)) {
            reporter.reportEvent(event);
        }
        // Waits for exactly one new post and for its upload to end.
        await(() -> posts().size() == earlierPosts + 1 && !reporter.uploading.get());
        assertEquals(events(1, 5), posted(0));
        // The batch was refused, so all five events stay stored.
        assertEquals(events(1, 5), stored());

        // Six more events: the refused batch 1 to 5 is sent again first, then 6 to 10 form the
        // next batch, and 11 is left over.
        for (String event : events(6, 11)) {
            reporter.reportEvent(event);
        }
        await(() -> posts().size() == earlierPosts + 3 && !reporter.uploading.get());
        // Post 1 repeats the refused batch unchanged, and post 2 carries the next five in order.
        assertEquals(events(1, 5), posted(1));
        assertEquals(events(6, 10), posted(2));
        // Only the two accepted batches leave the database; event 11 does not fill a batch, so it
        // stays stored and pending.
        assertEquals(events(11, 11), stored());
        assertEquals(1, reporter.pendingEvents.size());
    }
}
