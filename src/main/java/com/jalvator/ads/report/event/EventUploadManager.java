/*
 * Buffers report event strings in memory and in a database, and hands them to a
 * ReportEventCallback in batches once enough are queued. init opens storage and loads events kept
 * from earlier sessions on a pool thread. uploadEventToServer saves each new event on a pool
 * thread, then tries a batch. isReporting lets one batch be in flight at a time. The callback's
 * onSuccess deletes the sent rows and starts the next batch, while onFailure only frees the flag,
 * and no upload happens while mCallback is null.
 */
package com.jalvator.ads.report.event;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.report.DeveloperLog;
import com.jalvator.ads.report.constant.CommonConstants;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventUploadManager implements ReportEventCallback.Callback {
    private DataBaseEventsStorage mEventDataBase;
    /**
     * Set by the host; while it is null, isAvailableNetwork is false and no batch is sent.
     */
    public ReportEventCallback mCallback;
    /**
     * True from the moment a batch is claimed until onSuccess, onFailure, an empty batch or an
     * exception frees it.
     */
    private final AtomicBoolean isReporting = new AtomicBoolean(false);
    /**
     * Batch size: uploads start only when at least this many events are queued, and a batch holds
     * at most this many.
     */
    private int mMaxReportEventsCount = 5;
    private boolean mEventsLoaded;
    /**
     * Events not yet placed in a batch, oldest first.
     */
    private final ConcurrentLinkedQueue<Event> mEvents = new ConcurrentLinkedQueue<>();
    // Reserved report event
    private final ConcurrentLinkedQueue<Event> mReportEvents = new ConcurrentLinkedQueue<>();

    private EventUploadManager() {
    }

    public static EventUploadManager getInstance() {
        return DataBaseUtilHolder.INSTANCE;
    }

    /**
     * Class initialization of the holder creates the single instance lazily and thread-safely on
     * the first getInstance call.
     */
    private static class DataBaseUtilHolder {
        private static final EventUploadManager INSTANCE = new EventUploadManager();
    }

    /**
     * Storage is created only once. Each call queues a background load of events saved in earlier
     * sessions; loadEvents adds them to memory only once.
     */
    public void init(Context context) {
        // Only the first call creates storage and the table; later contexts are ignored.
        if (mEventDataBase == null) {
            DataBaseEventsStorage dataBaseUtil = DataBaseEventsStorage.getInstance(context, CommonConstants.DB_NAME, CommonConstants.DB_VERSION);
            dataBaseUtil.createTable();
            mEventDataBase = dataBaseUtil;
        }

        EventExecutor.execute(new LastStayEvent());
    }

    /**
     * Synchronized together with the loaded flag so stored events enter memory once, even when
     * init's task and reportEvent race.
     */
    private synchronized void loadEvents() {
        if (mEventsLoaded || mEventDataBase == null) {
            return;
        }
        Collection<Event> events = mEventDataBase.loadEvents();
        mEvents.addAll(events);
        mEventsLoaded = true;
    }

    public void uploadEventToServer(final String eventStr) {
        EventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reportEvent(eventStr);
            }
        });
    }

    private boolean isAvailableNetwork() {
        if (mCallback != null) {
            return mCallback.isAvailableNetwork();
        }
        return false;
    }

    private void reportEvent(String eventStr) {
        if (TextUtils.isEmpty(eventStr)) {
            DeveloperLog.LogD("event == null or '' ");
            return;
        }

        DeveloperLog.LogD("reportEvent #save event: " + eventStr);
        long id = -1;
        if (mEventDataBase != null) {
            // Stored older events are loaded first so they queue ahead of this one; -1 means no
            // stored row, and such an event is kept with id 0.
            loadEvents();
            id = mEventDataBase.addEvent(eventStr);
        }
        mEvents.add(new Event(id == -1 ? 0 : id, eventStr));

        uploadEvents();
    }

    /**
     * With 0 or less, newCount in uploadEvents is never positive, so nothing is added to a batch
     * and nothing is sent.
     */
    public synchronized void updateReportSettings(int maxReportEventsCount) {
        mMaxReportEventsCount = maxReportEventsCount;
    }

    /**
     * Returns false when there is no callback or it returns null, and the caller then frees
     * isReporting.
     */
    private boolean internalUpload(Collection<Event> reportEvents) throws Exception {
        DeveloperLog.LogD("internalUpload # post...");
        if (mCallback != null) {
            String body = mCallback.onUploadEvents(reportEvents, this);
            if (body != null) {
                DeveloperLog.LogD("body is:" + body);
                return true;
            }
        }
        DeveloperLog.LogD("build events request data error");
        return false;
    }

    @Override
    public void onFailure(Collection<Event> reportEvents, Exception e) {
        // mReportEvents is kept, so the next batch retries these events first.
        isReporting.set(false);
        DeveloperLog.LogD("uploadEvent error: " + e);
    }

    @Override
    public void onSuccess(Collection<Event> reportEvents) {
        // Deletes the sent rows before clearing the batch, then tries again so a backlog drains
        // without waiting for a new event.
        clearEventsInDb(mReportEvents);
        mReportEvents.clear();
        isReporting.set(false);
        uploadEvents();
    }

    private void uploadEvents() {
        int count = mEvents.size();
        // With the default of 5, four queued events just wait; the fifth triggers a batch if the
        // callback reports a network.
        if (count >= mMaxReportEventsCount && isAvailableNetwork()) {
            try {
                // compareAndSet lets only one thread start a batch; other threads log and leave
                // their events queued.
                if (!mEvents.isEmpty() && isReporting.compareAndSet(false, true)) {
                    DeveloperLog.LogD("uploadEvents #### Reached MAX count, to upload");
                    // Tops up the batch: with a max of 5 and 2 events left from a failed send,
                    // newCount is 3, so appendCount runs 0, 1, 2 and adds the three oldest events.
                    int newCount = mMaxReportEventsCount - mReportEvents.size();
                    if (newCount > 0) {
                        int appendCount = 0;
                        Iterator<Event> iterator = mEvents.iterator();
                        while (appendCount++ < newCount && iterator.hasNext()) {
                            mReportEvents.add(iterator.next());
                        }
                    }

                    // Sent events leave mEvents but stay in mReportEvents, and isReporting stays
                    // set until the callback reports back.
                    if (!mReportEvents.isEmpty() && internalUpload(mReportEvents)) {
                        mEvents.removeAll(mReportEvents);
                        DeveloperLog.LogE("uploadEvents #### remove reportEvents, left events: " + mEvents.size());
                    } else {
                        isReporting.set(false);
                        DeveloperLog.LogD("uploadEvents #### Empty, return");
                    }
                } else {
                    DeveloperLog.LogD("uploadEvents #### In Process");
                }
            } catch (Exception e) {
                isReporting.set(false);
                DeveloperLog.LogD("update events exception : " + e.getMessage());
            }

        } else {
            DeveloperLog.LogD("uploadEvents #### no Enough = " + count + " || no Network, Return");
        }
    }

    /**
     * Background task queued by init to pull stored events into memory.
     */
    private class LastStayEvent implements Runnable {
        @Override
        public void run() {
            if (mEventDataBase != null) {
                loadEvents();
            }
        }
    }

    /**
     * Errors while deleting are swallowed, so those rows stay stored and can load again in a later
     * session.
     */
    private void clearEventsInDb(Collection<Event> eventList) {
        if (eventList == null || eventList.isEmpty()) {
            return;
        }
        try {
            if (mEventDataBase != null) {
                mEventDataBase.clearEvents(eventList);
            }
        } catch (Throwable e) {
        }
    }
}
