/*
 * Checks the event hub against the KinesisRecorder's PUT list, where the tests find records by
 * stream name. setUp clears the list and starts with the default meta data, and restartWith
 * restarts with a custom event_collection block. The tests cover the game stream's filters and
 * record count, one device event per day on the SDK stream, close mode, and per-IGG-id rules.
 */
package com.syvitia.sdk.eventcollection.internal.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGSDKFundamental;
import com.syvitia.sdk.PlatformStart;
import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation;
import com.syvitia.sdk.eventcollection.bean.IGGEventImportance;
import com.syvitia.sdk.eventcollection.internal.bean.EventPackage;
import com.syvitia.sdk.eventcollection.internal.bean.RawEvent;
import com.syvitia.sdk.utils.modules.ModulesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventHubTest {
    private IGGSDKFundamental sdk;

    @Before
    public void setUp() throws Exception {
        // PUT is shared across tests, so it is cleared and iterated only while holding its own
        // lock.
        synchronized (KinesisRecorder.PUT) {
            KinesisRecorder.PUT.clear();
        }
        sdk = new PlatformStart().start(RuntimeEnvironment.getApplication());
    }

    private void restartWith(String eventCollection) throws Exception {
        sdk.onDestroy();
        PlatformStart platform = new PlatformStart();
        // Only the two stream names stay fixed. The caller's fragment replaces the default region
        // and game settings.
        platform.metaData = "{\"event_collection\":{\"game_stream\":\"game-events\",\"sdk_stream\":\"sdk-events\"," + eventCollection + "}}";
        sdk = platform.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        sdk.onDestroy();
    }

    /** Names of the events put into a stream so far, after waiting for count of them. */
    private static List<String> put(String stream, int count) throws Exception {
        // Polls every 20 ms for up to five seconds and rebuilds the list each round. It returns
        // whatever it holds at the deadline, so a count of 0 returns after one pass.
        long deadline = System.currentTimeMillis() + 5000;
        List<String> names = new ArrayList<>();
        do {
            names.clear();
            synchronized (KinesisRecorder.PUT) {
                for (KinesisRecorder.Record record : KinesisRecorder.PUT) {
                    if (record.streamName.equals(stream)) {
                        // Each record's data is JSON whose event.name holds the prefixed name,
                        // such as game.level_up.
                        names.add(new JSONObject(record.data).getJSONObject("event").getString("name"));
                    }
                }
            }
            Thread.sleep(20);
        } while (names.size() < count && System.currentTimeMillis() < deadline);
        return names;
    }

    @Test
    public void gameEventsAreFilteredAndFlushedIntoTheGameStreamByVolume() throws Exception {
        EventHubClient game = ModulesManager.eventHub().getGameClient();
        assertTrue(game.send(new RawEvent("level_up"), IGGEventEscalation.None, IGGEventImportance.Low));
        // debug_fps matches the ^debug_ filter, and boss_fight at High importance is refused too,
        // so only level_up is accepted here.
        assertFalse(game.send(new RawEvent("debug_fps"), IGGEventEscalation.None, IGGEventImportance.Low));
        assertFalse(game.send(new RawEvent("boss_fight"), IGGEventEscalation.None, IGGEventImportance.High));
        game.send(new EventPackage(new RawEvent("quest_done"), IGGEventImportance.Normal));
        Thread.sleep(200);
        // Two accepted events, level_up and quest_done, have not been put into the stream yet.
        assertEquals(0, put("game-events", 0).size());

        game.send(new EventPackage(new RawEvent("shop_open"), IGGEventImportance.Low, IGGEventEscalation.Raised));
        // Once the third event is accepted, all three arrive in sending order.
        assertEquals(List.of("game.level_up", "game.quest_done", "game.shop_open"), put("game-events", 3));
    }

    @Test
    public void theSdkStreamGetsTheDailyDeviceEventOncePerDay() throws Exception {
        // After a restart on the same day, the list still holds one device event, so no second one
        // was sent.
        assertEquals(List.of("sdk.device"), put("sdk-events", 1));
        sdk.onDestroy();
        sdk = new PlatformStart().start(RuntimeEnvironment.getApplication());
        // This wait gives a second device event time to arrive, since put returns as soon as one
        // is present.
        Thread.sleep(300);
        assertEquals(List.of("sdk.device"), put("sdk-events", 1));
    }

    @Test
    public void closeModeDropsEveryEventAndListedIggIdsGetTheirOwnLimits() throws Exception {
        restartWith("\"mode\":\"close\"");
        assertFalse(ModulesManager.eventHub().getGameClient().send(new RawEvent("level_up"), IGGEventEscalation.None, IGGEventImportance.Low));

        restartWith("\"game\":{\"event_name_filters\":[\"^boss\"]},\"iggid\":{\"iggids\":[\"1001\"],\"max_record_count\":1}");
        EventHubClient game = ModulesManager.eventHub().getGameClient();
        // boss_fight matches the ^boss filter and is refused. Once listed IGG id 1001 is logged
        // in, the same event is accepted and is put into the stream alone.
        assertFalse(game.send(new RawEvent("boss_fight"), IGGEventEscalation.None, IGGEventImportance.Low));
        IGGSessionManager.sharedInstance().quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "1001", "key-1", false, "", "", "");
        assertTrue(game.send(new RawEvent("boss_fight"), IGGEventEscalation.None, IGGEventImportance.Low));
        assertEquals(List.of("game.boss_fight"), put("game-events", 1));
    }
}
