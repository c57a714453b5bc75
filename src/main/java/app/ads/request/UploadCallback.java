/*
 * Finishes an event upload started by AdEventUploader. A response whose JSON code is 0 deletes the
 * sent events from the reporter's database, clears the batch, releases the reporter's uploading
 * flag and asks for the next batch. A network failure, an empty body, another code or any thrown
 * error reports the batch through onUploadError. The listener is cast to EventReporter on every
 * path, so it must be one.
 */
package app.ads.request;

import app.report.queue.EventDatabase;
import app.report.queue.EventRecord;
import app.report.queue.EventReporter;
import app.report.queue.EventUploader;

import com.jalvator.ads.admanager.log.AdLog;

import java.io.IOException;
import java.util.Collection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class UploadCallback implements Callback {
    public final EventUploader.UploadListener listener;
    public final Collection<EventRecord> events;

    public UploadCallback(AdEventUploader uploader, EventUploader.UploadListener listener, Collection<EventRecord> events) {
        this.listener = listener;
        this.events = events;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AdLog.e(AdHeartbeat.TAG, "====== onUploadEvents Failure : " + e + " ======");
        ((EventReporter) listener).onUploadError(events, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            ResponseBody body = response.body();
            if (null != body) {
                // string() reads the whole body; a non-JSON body or a missing code field throws
                // and ends on the error path below.
                String res = body.string();
                JSONObject jsonObject = new JSONObject(res);

                int responseCode = jsonObject.getInt("code");
                if (responseCode == 0) {
                    AdLog.e(AdHeartbeat.TAG, "====== onUploadEvents Success ======");
                    EventReporter reporter = (EventReporter) listener;
                    // 上传成功后从本地库删除已发送的事件
                    if (events != null && !events.isEmpty()) {
                        try {
                            EventDatabase database = reporter.database;
                            // Deletion errors are swallowed, so the batch still counts as sent and
                            // the next upload proceeds.
                            if (database != null) {
                                database.deleteEvents(events);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    events.clear();
                    // uploading is cleared before uploadIfReady so the next batch is allowed to
                    // start.
                    reporter.uploading.set(false);
                    reporter.uploadIfReady();
                    return;
                } else {
                    AdLog.e(AdHeartbeat.TAG, "====== onUploadEvents Failure: " + responseCode + " ======");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached for a null body, a non-zero code or any caught error.
        AdLog.e(AdHeartbeat.TAG, "====== onUploadEvents Failure [on Success] ======");
        ((EventReporter) listener).onUploadError(events, new Exception());
    }
}
