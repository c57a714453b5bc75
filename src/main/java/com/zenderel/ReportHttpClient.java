/*
 * Posts batches of JSON events through one shared OkHttp client. send wraps the batch in a signed
 * RequestPayload body and enqueues an asynchronous POST, with the outcome delivered to the OkHttp
 * callback. Failures before enqueueing go synchronously to onFailure with a null Call.
 */
package com.zenderel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.zenderel.analysis.AnalysisHelper;

public class ReportHttpClient {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client = null;

    /**
     * Built once, on first use, under the class lock. It carries the interceptor from the analysis
     * config, a 20 s connect timeout and 60 s write and read timeouts.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (ReportHttpClient.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.addInterceptor(AnalysisHelper.getConfig().getInterceptor());
                    builder.connectTimeout(20, TimeUnit.SECONDS);
                    builder.writeTimeout(60, TimeUnit.SECONDS);
                    builder.readTimeout(60, TimeUnit.SECONDS);
                    client = builder.build();
                }
            }
        }
        return client;
    }

    public static void send(Context context, JsonArray data, String url, int versionCode, Callback callback) {
        // A null batch is reported as an IOException "DataNull" instead of being sent as an empty
        // array.
        if (data == null) {
            if (callback != null) {
                callback.onFailure(null, new IOException("DataNull"));
            }
            return;
        }
        try {
            String payload = new RequestPayload(context, versionCode).buildBody(data);
            if (FlagConfig.gzipDisabled) {
                // The body is logged only when gzipDisabled is true.
                Log.e("OkHttpUtility", "send body: " + payload);
            }
            Call call = getClient().newCall(buildRequest(url, payload));
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(null, new IOException(e.getMessage()));
            }
        }
    }

    /**
     * Only the header is chosen here; the payload string goes into the body as given.
     */
    private static Request buildRequest(String url, String payload) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON_MEDIA_TYPE, payload));
        if (!FlagConfig.gzipDisabled) {
            builder.header("Content-Encoding", "gzip");
        }
        return builder.build();
    }

    /**
     * Gives false when there is no active network, it is unavailable, or any call throws.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            result = info != null && info.isAvailable();
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
