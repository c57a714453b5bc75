/*
 * Sets up the event-report module once per process, uploads batched ad events to the configured
 * event URL, and keeps a repeating heartbeat running. init gives the report layer two callbacks.
 * The init-result callback runs onInitEnd whether init succeeds or fails. The upload callback
 * turns each batch into one POST and reports the outcome through the supplied Callback. onInitEnd
 * registers, sends one heartbeat at once, and starts a heartbeat task that reschedules itself.
 */
package com.jalvator.ads.optSdkMgr;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jalvator.ads.ad.common.UIUtil;
import com.jalvator.ads.ad.statistics.ADEvent2HttpBuild;
import com.jalvator.ads.ad.statistics.ADOkHttpUtility;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.WorkExecutor;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.report.InitImp;
import com.jalvator.ads.report.event.Event;
import com.jalvator.ads.report.event.ReportEventCallback;

import java.io.IOException;
import java.util.Collection;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class OptAdReportMgr {

    private static final String TAG = OptAdReportMgr.class.getSimpleName();

    /**
     * Volatile so that the double-checked lock in getInstance never gives another thread a
     * half-built instance.
     */
    private static volatile OptAdReportMgr instance = null;

    /**
     * Guards the heartbeat loop. compareAndSet flips it only once, so repeated onInitEnd calls
     * cannot start parallel heartbeat chains.
     */
    private final AtomicBoolean isStartHeartBeat = new AtomicBoolean(false);
    /**
     * Set only when init succeeds. It stays false after onError, even though the heartbeat still
     * starts.
     */
    private boolean isReportInit = false;

    private OptAdReportMgr() {}

    public static OptAdReportMgr getInstance() {
        if (instance == null) {
            synchronized (OptAdReportMgr.class) {
                if (instance == null) {
                    instance = new OptAdReportMgr();
                }
            }
        }
        return instance;
    }

    public boolean isReportInit() {
        return isReportInit;
    }

    public void init(Context context, final boolean isDebug) {
        // The application context is used because the callbacks and the heartbeat task outlive the
        // caller and hold this context.
        final Context finalContext = context.getApplicationContext();
        InitImp.initReport(finalContext, isDebug, 5, new InitImp.InitResultCallback() {
            @Override
            public void onSuccess() {
                isReportInit = true;
                onInitEnd(finalContext, isDebug);
            }

            @Override
            public void onError() {
                // A failed init still registers and starts the heartbeat, so reporting setup does
                // not depend on init success.
                onInitEnd(finalContext, isDebug);
            }
        }, new ReportEventCallback() {
            @Override
            public String onUploadEvents(final Collection<Event> events, final Callback callback) {
                JsonArray jsonArray = new JsonArray();
                try {
                    // Events with a null or empty msg are skipped. Every other msg must parse as a
                    // JSON object; otherwise the exception jumps to the outer catch and nothing is
                    // posted.
                    for (Event event : events) {
                        if (event != null && !TextUtils.isEmpty(event.msg)) {
                            jsonArray.add(JsonParser.parseString(event.msg).getAsJsonObject());
                        }
                    }
                    final String body = new ADEvent2HttpBuild().getBody(jsonArray);
                    AdLog.e(TAG, "onUploadEvents: " + body);
                    ADOkHttpUtility.sendPostEventRequest(body, OptAdGlobalConfig.getInstance().getAdEventUrl(), new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            AdLog.e(TAG, "====== onUploadEvents Failure : " + e + " ======");
                            callback.onFailure(events, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                try {
                                    // string() reads the whole body and closes it.
                                    String result = responseBody.string();
                                    JSONObject json = new JSONObject(result);
                                    int code = json.getInt("code");
                                    // Only code 0 in the JSON reply counts as delivered. An empty
                                    // body, unparsable JSON, a missing code or a non-zero code all
                                    // fall through to the generic failure below.
                                    if (code == 0) {
                                        AdLog.e(TAG, "====== onUploadEvents Success ======");
                                        callback.onSuccess(events);
                                        return;
                                    } else {
                                        AdLog.e(TAG, "====== onUploadEvents Failure: " + code + " ======");
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            AdLog.e(TAG, "====== onUploadEvents Failure [on Success] ======");
                            // A plain Exception is passed because there is no transport error to
                            // report here.
                            callback.onFailure(events, new Exception());
                        }
                    });
                    // Returns the body that was sent. The upload result arrives later through
                    // callback.
                    return body;
                } catch (Exception e) {
                    // Null means nothing was posted, and neither onSuccess nor onFailure is called
                    // for this batch.
                    return null;
                }
            }

            @Override
            public boolean isAvailableNetwork() {
                return UIUtil.isAvailableNetwork();
            }
        });
    }

    private void onInitEnd(Context context, boolean isDebug) {
        AdEventUtil.register(context);

        if (isStartHeartBeat.compareAndSet(false, true)) {
            AdEventUtil.heartbeat(context);

            startHeartBeatTask(context, isDebug);
        }
    }

    private void startHeartBeatTask(Context context, boolean isDebug) {
        long delayInMinutes;
        // Debug builds beat every minute so the loop can be seen quickly.
        if (isDebug) {
            delayInMinutes = 1;
        } else {
            // nextInt(60) gives 0 to 59, so the delay is 60 to 119 minutes. For example, 37 gives
            // a 97-minute delay.
            delayInMinutes = new Random().nextInt(60) + 60;
        }
        // Each run sends a heartbeat and then schedules the next one with a fresh delay, so the
        // chain has no stop condition here.
        WorkExecutor.execute(() -> {
            AdEventUtil.heartbeat(context);
            startHeartBeatTask(context, isDebug);
        }, delayInMinutes, TimeUnit.MINUTES);
    }
}
