/*
 * Buffers report events in memory and in EventDatabase and uploads them in batches. enqueue hands
 * each event to ReportExecutor, where reportEvent stores it, appends it to pendingEvents and calls
 * uploadIfReady. uploadIfReady copies up to maxBatch records into batch and passes them to the
 * AdEventUploader, with this object as listener. The uploading flag keeps one upload in flight; it
 * is cleared by onUploadError and by the failure paths in this class.
 */
package app.report.queue;

import android.content.Context;
import android.text.TextUtils;

import app.ads.request.AdEventUploader;
import app.report.ReportLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventReporter implements EventUploader.UploadListener {

    /**
     * Set while a batch is out; a successful upload leaves it set here, so another batch starts
     * only after something clears it.
     */
    public final AtomicBoolean uploading = new AtomicBoolean(false);
    public EventDatabase database;
    public EventUploader uploader;

    public int maxBatch = 5;
    private boolean eventsLoaded;

    public final ConcurrentLinkedQueue<EventRecord> pendingEvents = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<EventRecord> batch = new ConcurrentLinkedQueue<>();

    public EventReporter() {
    }

    public synchronized void setMaxBatch(int maxBatch) {
        this.maxBatch = maxBatch;
    }

    /**
     * The database and table are created only once. Each call schedules a load of stored events;
     * loadEvents adds them to pendingEvents only once.
     */
    public void init(Context context) {
        if (this.database == null) {
            EventDatabase eventDatabase = EventDatabase.getInstance(context, "eventsReport.db", 1);
            eventDatabase.createTable();
            this.database = eventDatabase;
        }

        LoadEventsTask loadEventsTask = new LoadEventsTask();
        ReportExecutor.executor.execute(loadEventsTask);
    }

    private class LoadEventsTask implements Runnable {
        @Override
        public void run() {
            loadEvents();
        }
    }

    /**
     * Succeeds at most once; with no database it returns without setting eventsLoaded, so a later
     * call tries again.
     */
    private synchronized void loadEvents() {
        if (eventsLoaded || database == null) {
            return;
        }
        pendingEvents.addAll(database.loadEvents());
        eventsLoaded = true;
    }

    public void enqueue(String event) {
        ReportEventTask reporterTask = new ReportEventTask(this, event);
        ReportExecutor.executor.execute(reporterTask);
    }

    public final void reportEvent(String data) {
        if (TextUtils.isEmpty(data)) {
            ReportLogger.logDebug("event == null or '' ");
            return;
        }

        ReportLogger.logDebug("reportEvent #save event: " + data);
        // A -1, whether from a missing database or from insert, becomes 0 in the record.
        long id = -1;
        if (database != null) {
            // Loading stored events first keeps them ahead of the new record in pendingEvents.
            loadEvents();
            id = database.insert(data);
        }
        pendingEvents.add(new EventRecord((id == -1 ? 0 : id), data));

        uploadIfReady();
    }

    public final void uploadIfReady() {
        int size = this.pendingEvents.size();
        // Nothing is sent until pendingEvents holds at least maxBatch records and the uploader
        // exists and is enabled; with maxBatch 5, four pending events just wait.
        if (size < this.maxBatch || this.uploader == null || !((AdEventUploader) this.uploader).isEnabled()) {
            ReportLogger.logDebug("uploadEvents #### no Enough = " + size + " || no Network, Return");
            return;
        }

        try {
            if (this.pendingEvents.isEmpty() || !this.uploading.compareAndSet(false, true)) {
                ReportLogger.logDebug("uploadEvents #### In Process");
                return;
            }

            ReportLogger.logDebug("uploadEvents #### Reached MAX count, to upload");
            // batch is only topped up to maxBatch, so records already in it stay in the next
            // upload; e.g. maxBatch 5 with 7 pending and an empty batch copies the first 5.
            int nm = this.maxBatch - this.batch.size();
            if (nm > 0) {
                Iterator<EventRecord> iterator = pendingEvents.iterator();
                for (int i = 0; i < nm && iterator.hasNext(); i++) {
                    this.batch.add(iterator.next());
                }
            }

            if (this.batch.isEmpty()) {
                this.uploading.set(false);
                ReportLogger.logDebug("uploadEvents #### Empty, return");
                return;
            }

            boolean w = false;
            ConcurrentLinkedQueue<EventRecord> data = this.batch;
            ReportLogger.logDebug("internalUpload # post...");
            // A null result from upload counts as failure and clears uploading below.
            String body = (this.uploader != null && (body = ((AdEventUploader) this.uploader).upload(data, this)) != null) ? body : null;
            if (body != null) {
                ReportLogger.logDebug("body is:" + body);
                w = true;
            } else {
                ReportLogger.logDebug("build events request data error");
            }

            if (!w) {
                this.uploading.set(false);
                ReportLogger.logDebug("uploadEvents #### Empty, return");
                return;
            } else {
                // EventRecord does not override equals, so removeAll drops exactly the record
                // objects that were in batch; in the example, 2 stay pending.
                this.pendingEvents.removeAll(this.batch);
                ReportLogger.logError("uploadEvents #### remove reportEvents, left events: " + this.pendingEvents.size());
            }
        } catch (Exception e) {
            this.uploading.set(false);
            ReportLogger.logDebug("update events exception : " + e.getMessage());
        }
    }


    /**
     * Clears uploading so a later uploadIfReady can start another upload.
     */
    public void onUploadError(Collection<EventRecord> batch, Exception exception) {
        this.uploading.set(false);
        ReportLogger.logDebug("uploadEvent error: " + exception);
    }

    public static class SingletonHolder {
        public static final EventReporter instance = new EventReporter();
    }

}
