/*
 * Checks EventUploadManager's batching after InitImp.initReport with a batch size of 5. The upload
 * callback records each batch's messages into batches and keeps the Callback it was given in
 * answer, so the test decides whether that batch fails or succeeds. stored reads the messages
 * still held in the events database. A failed batch must stay stored and be sent again. A
 * successful one must leave only the later batch in the store.
 */
package com.jalvator.ads.report.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.jalvator.ads.report.InitImp;
import com.jalvator.ads.report.constant.CommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventUploadManagerTest {

    /**
     * Batches are handed from the upload callback to the test, and poll blocks until one arrives
     * or the timeout passes.
     */
    private final BlockingQueue<Set<String>> batches = new LinkedBlockingQueue<>();
    /**
     * Declared volatile so the test thread sees the callback stored from wherever onUploadEvents
     * runs.
     */
    private volatile ReportEventCallback.Callback answer;

    /**
     * Messages are compared as sets, so the order in which events were stored does not matter.
     */
    private Set<String> stored() {
        Set<String> msgs = new HashSet<>();
        for (Event e : DataBaseEventsStorage.getInstance(RuntimeEnvironment.getApplication(),
                CommonConstants.DB_NAME, CommonConstants.DB_VERSION).loadEvents()) {
            msgs.add(e.msg);
        }
        return msgs;
    }

    private Set<String> nextBatch() throws InterruptedException {
        // Waits up to 10 s; a null result means no batch was posted in that time.
        Set<String> batch = batches.poll(10, TimeUnit.SECONDS);
        assertTrue("a batch was posted", batch != null);
        return batch;
    }

    /** Batches of five (events are stored from a thread pool, so order within a batch is free); a failed batch stays stored and is sent again; success deletes only the sent batch. */
    @Test
    public void queueKeepsFailedBatchAndClearsOnlyTheSentOne() throws Exception {
        CountDownLatch ready = new CountDownLatch(1);
        InitImp.initReport(RuntimeEnvironment.getApplication(), true, 5, new InitImp.InitResultCallback() {
            @Override
            public void onSuccess() {
                ready.countDown();
            }

            @Override
            public void onError() {
            }
        }, new ReportEventCallback() {
            @Override
            public String onUploadEvents(Collection<Event> reportEvents, Callback callback) {
                Set<String> msgs = new HashSet<>();
                for (Event e : reportEvents) {
                    msgs.add(e.msg);
                }
                answer = callback;
                batches.add(msgs);
                return "body";
            }

            @Override
            public boolean isAvailableNetwork() {
                return true;
            }
        });
        // Uploads are requested only after init has reported success.
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        EventUploadManager manager = EventUploadManager.getInstance();

        for (int i = 1; i <= 5; i++) {
            manager.uploadEventToServer("e" + i);
        }
        Set<String> first = nextBatch();
        assertEquals(Set.of("e1", "e2", "e3", "e4", "e5"), first);
        // Failing the first batch must leave exactly its five messages in the store.
        answer.onFailure(null, new Exception("server down"));
        assertEquals(first, stored());

        for (int i = 6; i <= 10; i++) {
            manager.uploadEventToServer("e" + i);
        }
        // After five more events, the next upload must resend the failed batch instead of the new
        // one.
        assertEquals("the failed batch is sent again", first, nextBatch());
        // Once the resend succeeds, the next batch is e6 to e10, and the store holds only those
        // five.
        answer.onSuccess(null);
        Set<String> second = nextBatch();
        assertEquals(Set.of("e6", "e7", "e8", "e9", "e10"), second);
        assertEquals("only the sent batch left the store", second, stored());
    }
}
