/*
 * Starts the reporting pipeline: init turns on debug logging when asked, clamps the batch size,
 * installs the uploader on the shared EventReporter and queues initAsync's task on ReportExecutor.
 * That task sets up EventReporter and DbProvider and marks initialized. It then hands control back
 * through the listener, which is cast to app.ads.request.InitCallback, and calls registerAndBeat
 * on that callback's owner.
 */
package app.report;

import android.content.Context;

import app.report.db.DbProvider;
import app.report.queue.EventReporter;
import app.report.queue.EventUploader;
import app.report.queue.ReportExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkInitializer {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final AtomicBoolean initializing = new AtomicBoolean(false);


    public static void init(
            final Context context, boolean isDebug,
            final int nm,
            final InitListener initCallback,
            final EventUploader eventUploader) {

        if (isDebug) {
            ReportLogger.enabled = isDebug;
        }

        int maxBatch = nm;
        // A batch size of zero or less falls back to 5; for example nm = 0 gives maxBatch 5, while
        // nm = 8 is kept.
        if (maxBatch <= 0) {
            ReportLogger.logDebug("nm is zero initReport fail");
            maxBatch = 5;
        }

        EventReporter.SingletonHolder.instance.uploader = eventUploader;
        initAsync(context, maxBatch, initCallback);
    }


    public static void initAsync(final Context context, final int maxBatch, final InitListener initCallback) {
        ReportLogger.logDebug("Execute Init SDK");
        Runnable task = () -> {
            try {
                ReportLogger.logDebug("Execute Init SDK Task");
                // Only one task runs the setup at a time; a task that loses this race does nothing
                // and calls no listener.
                if (initializing.compareAndSet(false, true)) {
                    EventReporter.SingletonHolder.instance.init(context);
                    EventReporter.SingletonHolder.instance.setMaxBatch(maxBatch);
                    ReportLogger.logDebug("Init DataCache");
                    DbProvider.DbSingletonHolder.instance.init(context);
                    initialized.set(true);
                    ReportLogger.logDebug("Execute Init SDK Success");
                    if (initCallback != null) {
                        ((app.ads.request.InitCallback) initCallback).owner.registered = true;
                        ((app.ads.request.InitCallback) initCallback).owner.registerAndBeat(
                                ((app.ads.request.InitCallback) initCallback).context,
                                ((app.ads.request.InitCallback) initCallback).forceRefresh);
                    }
                }
            } catch (Exception e) {
                // On failure the owner still gets registerAndBeat, but registered is not set to
                // true.
                ReportLogger.logDebug("Execute Init SDK Task Failed");
                if (initCallback != null) {
                    ((app.ads.request.InitCallback) initCallback).owner.registerAndBeat(
                            ((app.ads.request.InitCallback) initCallback).context,
                            ((app.ads.request.InitCallback) initCallback).forceRefresh);
                }
            } finally {
                // Clearing the flag after every attempt lets a later init call run the setup
                // again, since initialized is not checked here.
                initializing.set(false);
            }
        };
        ReportExecutor.executor.execute(task);

    }


    public interface InitListener {
    }
}
