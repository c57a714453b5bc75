/*
 * Turns a batch of queued event records into one signed JSON array and posts it to the configured
 * event URL, leaving the outcome to UploadCallback; uploads are offered only while the network is
 * available.
 */
package app.ads.request;

import android.text.TextUtils;

import app.report.queue.EventRecord;
import app.report.queue.EventUploader;
import app.request2.HttpSender;
import app.request2.RequestBodyBuilder;
import app.revenue.AdRevenueUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Collection;

public class AdEventUploader implements EventUploader {
    public AdEventUploader(AdHeartbeat adHeartbeat) {
    }

    @Override
    public boolean isEnabled() {
        return AdRevenueUtil.isNetworkAvailable();
    }

    public String upload(Collection<EventRecord> batch, final EventUploader.UploadListener listener) {
        String eventData = null;
        try {
            JsonArray array = new JsonArray();
            for (EventRecord r : batch) {
                // Null records and records with empty data are skipped; a record whose data is not
                // a JSON object throws, so the whole batch is not sent.
                if (null != r && !TextUtils.isEmpty(r.data)) {
                    array.add(JsonParser.parseString(r.data).getAsJsonObject());
                }
            }
            eventData = new RequestBodyBuilder().buildSignedBody(array);

            AdLog.e(AdHeartbeat.TAG, "onUploadEvents: " + eventData);
            HttpSender.post(eventData, OptAdGlobalConfig.getInstance().getAdEventUrl(), new UploadCallback(this, listener, batch));
        } catch (Exception ignored) {
            // The method returns the posted body, or null when building or posting threw.
            eventData = null;
        }
        return eventData;
    }

}
