package com.jalvator.ads.report;

import android.content.Context;

import com.jalvator.ads.report.event.EventExecutor;
import com.jalvator.ads.report.event.EventUploadManager;
import com.jalvator.ads.report.event.ReportEventCallback;

/**
 * Starts the event reporter: hands it the uploader, then opens the event store, reloads the
 * events left from earlier sessions and sets the batch size, off the caller's thread.
 */
public class InitImp {

    public interface InitResultCallback {
        void onSuccess();

        void onError();
    }

    /**
     * A batch size of 0 or less falls back to 5.
     */
    public static void initReport(final Context context, boolean isDebug, int maxReportEventsCount,
                                  final InitResultCallback callback, ReportEventCallback reportEventCallback) {
        final int batch = maxReportEventsCount > 0 ? maxReportEventsCount : 5;
        DeveloperLog.LogD("initReport debug=" + isDebug + " batch=" + batch);
        EventUploadManager.getInstance().mCallback = reportEventCallback;
        EventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventUploadManager.getInstance().init(context);
                    EventUploadManager.getInstance().updateReportSettings(batch);
                } catch (Exception e) {
                    DeveloperLog.LogE("initReport failed: " + e);
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
