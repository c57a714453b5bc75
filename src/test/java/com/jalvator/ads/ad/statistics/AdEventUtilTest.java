/*
 * Checks what AdEventUtil puts into EventReporter's pendingEvents queue. Register is queued once
 * however often it is called, an exception whose stack has no SDK frame still yields ad_exception,
 * and a zero revenue is dropped. setUp prepares the state these calls read: the application in the
 * global config, MMKV, a parsed strategy in AdConfigCache and a registered heartbeat. It also
 * empties the queue that every test inspects. Results are read through sent, which waits for a
 * later heartbeat to reach the queue before collecting events.
 */
package com.jalvator.ads.ad.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.ads.request.AdConfigCache;
import app.ads.request.AdHeartbeat;
import app.ads.strategy.AdStrategyCache;
import app.report.queue.EventRecord;
import app.report.queue.EventReporter;
import app.revenue.GsonHolder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The rules of the ad events as AdEventUtil builds them and hands them to the event queue.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEventUtilTest {
    /**
     * Strategy 7 for country US with one placement "P" of ad type 2, holding one instance on adn
     * 4. The revenue test passes these same values.
     */
    private static final String STRATEGY = "{\"code\": 0, \"success\": true, \"strategy_id\": 7, \"country\": \"US\","
            + " \"report_event_ids\": [70004], \"adns\": [{\"adn_id\": 4}], \"placements\": [{\"placement_id\": \"P\","
            + " \"ad_type\": 2, \"groups\": [{\"group_id\": 1, \"instances\": [{\"id\": 1, \"adn_id\": 4, \"ad_type\": 2}]}]}]}";

    private Application app;
    /**
     * This is the reporter singleton's own queue, which persists across tests, so setUp clears it.
     */
    private final Collection<EventRecord> queue = EventReporter.SingletonHolder.instance.pendingEvents;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OptAdGlobalConfig.getInstance().setApplication(app);
        MMKV.initialize(app);
        AdConfigCache.getInstance().adData = new AdStrategyCache(GsonHolder.getGson().fromJson(STRATEGY, AdRequestData.class), false);
        AdHeartbeat.getInstance().registered = true;
        queue.clear();
    }

    @After
    public void forgetStrategy() {
        // Removing the strategy means the next test starts from whatever its own setUp installs.
        AdConfigCache.getInstance().adData = null;
    }

    /** The queued events named {@code name}, once a heartbeat sent after them has arrived. */
    private List<JsonObject> sent(String name) throws InterruptedException {
        // The heartbeat is queued after the events under test. Once it appears (polled up to 100
        // times at 20 ms, about 2 s), the test sleeps a further 100 ms before reading.
        AdEventUtil.heartbeat(app);
        for (int i = 0; i < 100 && events("heartbeat").isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        return events(name);
    }

    private List<JsonObject> events(String name) {
        List<JsonObject> found = new ArrayList<>();
        // Scanning a copy keeps records added by another thread during the loop from disturbing
        // the iteration.
        for (EventRecord record : new ArrayList<>(queue)) {
            JsonObject json = JsonParser.parseString(record.data).getAsJsonObject();
            // Each record's data is JSON, and its "event" field names the event, for example
            // "register" or "ad_revenue".
            if (name.equals(json.get("event").getAsString())) {
                found.add(json);
            }
        }
        return found;
    }

    @Test
    public void registerIsSentOncePerInstall() throws Exception {
        AdEventUtil.register(app);
        AdEventUtil.register(app);
        // Two register calls must yield exactly one queued register event.
        assertEquals(1, sent("register").size());
    }

    @Test
    public void exceptionWithoutAnSdkFrameIsStillReported() throws Exception {
        Throwable outside = new IllegalStateException("boom");
        // The only stack frame is from class x.Y, so there is no SDK frame. error_position must
        // still begin with the exception's text "java.lang.IllegalStateException: boom".
        outside.setStackTrace(new StackTraceElement[]{new StackTraceElement("x.Y", "run", "Y.java", 5)});
        AdEventUtil.onAdException(-5004, outside, "P", 2, 1L, 4, null);
        List<JsonObject> exceptions = sent("ad_exception");
        assertEquals(1, exceptions.size());
        assertTrue(exceptions.get(0).get("error_position").getAsString().startsWith("java.lang.IllegalStateException: boom"));
        // The uuid argument was null, so the event must carry no uuid key at all.
        assertFalse("no uuid was given", exceptions.get(0).has("uuid"));
    }

    @Test
    public void revenueIsSentPerImpressionAndNotWhenZero() throws Exception {
        OptAdInfoInner ad = AdConfigCache.getInstance().adData.getControllerData("P").getGroups().get(0).getAdList().get(0);
        AdEventUtil.onAdRevenue(7, "US", "P", ad, null, 0.0, "USD", 1);
        AdEventUtil.onAdRevenue(7, "US", "P", ad, null, 4.0, "USD", 1);
        List<JsonObject> revenues = sent("ad_revenue");
        assertEquals(1, revenues.size());
        // The 0.0 call adds no event. The 4.0 call is reported as 0.004, one thousandth of the
        // value passed.
        assertEquals(0.004, revenues.get(0).get("revenue").getAsDouble(), 1e-9);
    }
}
