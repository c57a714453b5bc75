/*
 * Base class for one batch of analytics events sent over HTTP. trySend asks the subclass whether
 * to send, then sendEvents builds the batch once through the AppAnalysis interceptor and keeps it
 * in pendingEvents. It posts the batch with ReportHttpClient and treats response code 0 as
 * success. Any other result goes to handleFailure. That method tells the subclass and, unless the
 * instance is paused, the data is null or the network was down, schedules a resend after a delay
 * from getRetryDelay. retryCount and pendingEvents are per-instance state shared by every retry of
 * the same batch.
 */
package com.zenderel.analysis;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.zenderel.FlagConfig;
import com.zenderel.DeviceUtils;
import com.zenderel.FlagConfig;
import com.zenderel.DebugLog;
import com.zenderel.HashUtils;
import com.zenderel.ReportHttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public abstract class BaseEvent {
    /**
     * getRetryDelay uses these fixed delays for the first five retries.
     */
    static final int[] retryDelays = {1000, 2000, 5000, 15000, 30000};
    /**
     * Each pair of neighbouring values gives the range of one random long retry delay.
     */
    static final int[] longRetryDelays = {60000, 300000, 900000, 1800000};
    static final int maxShortRetries = 3;
    public static boolean forceErrorTest = false;
    /**
     * -1 means resolveLimit asks DeviceUtils.getIntProperty for the limit when sending.
     */
    protected int eventLimit = -1;
    protected int retryCount = 0;
    /**
     * Kept across retries so each resend posts the same batch instead of building a new one.
     */
    protected JsonArray pendingEvents;
    private boolean paused = false;

    public static int randomInt(int bound) {
        return DeviceUtils.random.nextInt(bound);
    }

    protected abstract boolean shouldSend(Context context);

    protected abstract JsonArray buildEvents(Context context);

    protected abstract void onSuccess(Context context);

    public abstract void onEventFailed(Context context, String err);

    /**
     * MCC and MNC are 0 when the configuration can't be read. Each call adds a new 16-character
     * random nonce_id.
     */
    public static void addDeviceInfo(Context context, JsonObject event) {
        int mcc = 0;
        int mnc = 0;
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            mcc = configuration.mcc;
            mnc = configuration.mnc;
            // 65535 marks an undefined MNC
            if (mnc == 65535) {
                mnc = 0;
            }
        } catch (Throwable ignored) {
        }
        event.addProperty("mcc", mcc);
        event.addProperty("mnc", mnc);
        event.addProperty("nonce_id", HashUtils.randomAlphanumeric(16));
    }

    /**
     * Returns true when a send was started, not when it succeeded. Exceptions from shouldSend or
     * the send setup give false.
     */
    public final boolean trySend(Context context) {
        try {
            if (shouldSend(context)) {
                sendEvents(context);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private int resolveLimit(Context context) {
        return this.eventLimit == -1 ? DeviceUtils.getIntProperty(context) : this.eventLimit;
    }

    private void sendEvents(final Context context) {
        final JsonArray events;
        try {
            // Built only while nothing is pending, so a retry reuses the earlier batch.
            if (pendingEvents == null) {
                pendingEvents = AppAnalysis.getInstance().applyInterceptor(this, buildEvents(context));
            }
            events = pendingEvents;

            if (events == null) {
                // "DataNull" is never retried; see handleFailure.
                handleFailure(context, "DataNull", !ReportHttpClient.isNetworkAvailable(context));
                return;
            }

            if (context != null && !ReportHttpClient.isNetworkAvailable(context)) {
                // Passing register=true makes handleFailure skip the retry, because no network
                // means the delayed retry would do nothing.
                handleFailure(context, "NetWorkError", true);
                return;
            }
            // Captured here so the response log can report the batch size.
            final int count = events.size();
            ReportHttpClient.send(context, events, getUrl(context), resolveLimit(context), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (FlagConfig.gzipDisabled) {
                        Log.e("BaseEvent", "onFailure: " + e.getMessage());
                    }
                    handleFailure(context, e.getMessage(), false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    ResponseBody body = response.body();
                    try {
                        String bodyString = body.string();
                        JSONObject jSONObject = new JSONObject(bodyString);
                        // A body that is not JSON or lacks "code" throws, and the catch below
                        // reports it as ResponseError.
                        int i = jSONObject.getInt("code");
                        boolean bLog = FlagConfig.gzipDisabled;
                        if (bLog) {
                            DebugLog.logError("BaseEvent", "onResponse content = " + bodyString);
                            // The forced error applies only while the debug flag is set, as a way
                            // to exercise the retry path.
                            if (forceErrorTest) {
                                i = -500;
                            }
                        }
                        if (i == 0) {
                            onSuccess(context);
                        } else {
                            handleFailure(context, "ResponseError", false);
                        }
                        if (FlagConfig.gzipDisabled) {
                            Log.e("BaseEvent", "onResponse " + (i == 0 ? "success" : "Failure") + ":" + count);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        handleFailure(context, "ResponseError", false);
                        if (FlagConfig.gzipDisabled) {
                            Log.e("BaseEvent", "onResponse onFailure By catch");
                        }
                    }
                }
            });

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            handleFailure(context, throwable.getMessage(), false);
        }
    }

    /**
     * onEventFailed is always called first. A retry is scheduled only when the instance is not
     * paused, a batch is pending, the error is not "DataNull" and register is false.
     */
    protected void handleFailure(Context context, String err, boolean register) {
        onEventFailed(context, err);

        if (isEnabled()) {
            if (pendingEvents != null && !"DataNull".equals(err)) {
                if (!register) {
                    // retryCount goes up on every scheduled failure, so the delays grow until
                    // getRetryDelay returns -1 and retrying stops.
                    int retryTime = getRetryDelay(retryCount++);
                    if (retryTime > -1) {
                        Task.delay(retryTime).continueWith(new Continuation<Void, Object>() {
                            @Override
                            public Object then(Task<Void> task) throws Exception {
                                // The network is checked again after the delay. If it is still
                                // down, trySend is not called and this chain of retries ends.
                                boolean isAvailable = ReportHttpClient.isNetworkAvailable(context);
                                if (isAvailable) {
                                    trySend(context);
                                }
                                return null;
                            }
                        }, bolts.Task.BACKGROUND_EXECUTOR);
                    }
                }
            }
        }
    }

    /**
     * Lets a cache layer report an outcome through the same success and failure callbacks as a
     * network send.
     */
    public void onCacheResult(Context context, boolean isSuccess) {
        if (isSuccess) {
            onSuccess(context);
        } else {
            onEventFailed(context, "cache fail");
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    protected boolean isEnabled() {
        return !paused;
    }

    public int getMaxEvents() {
        return AppConfig.getMaxEventCount();
    }

    /**
     * Index 0 to 4 give 1000, 2000, 5000, 15000 and 30000 ms. Index 5 gives 60000 plus up to
     * 239999 ms, index 6 gives 300000 plus up to 599999 ms and index 7 gives 900000 plus up to
     * 899999 ms. Index 8 and above return -1, which ends retries. A negative index is treated as
     * 0.
     */
    protected int getRetryDelay(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index < retryDelays.length) {
            return retryDelays[index];
        }
        // Beyond the fixed delays, pick a random delay between two consecutive long steps
        index -= retryDelays.length;
        if (index < maxShortRetries) {
            return longRetryDelays[index] + DeviceUtils.random.nextInt(longRetryDelays[index + 1] - longRetryDelays[index]);
        }
        return -1;
    }

    protected String getUrl(Context context) {
        return AppConfig.getInstance().getUrl();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * True when DeviceUtils.getCachedAdId gives null or an empty string.
     */
    protected boolean hasNoDeviceId(Context context) {
        return TextUtils.isEmpty(DeviceUtils.getCachedAdId(context));
    }

}
