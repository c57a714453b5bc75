/*
 * Holds one lazily built OkHttpClient shared by all requests, and offers an asynchronous GET and a
 * network availability check. The client carries the ServerTimeInterceptor, a 10 second connect
 * timeout, and 40 second read and write timeouts.
 */
package com.zenderel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenderel.analysis.ServerTimeInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClientHolder {
    /**
     * Built once inside the class lock on first use and reused afterwards.
     */
    private static OkHttpClient client;

    private static OkHttpClient getClient() {
        if (null == client) {
            synchronized (HttpClientHolder.class) {
                if (null == client) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.addInterceptor(ServerTimeInterceptor.getInstance().asInterceptor());
                    builder.connectTimeout(10, TimeUnit.SECONDS);
                    builder.writeTimeout(40, TimeUnit.SECONDS);
                    builder.readTimeout(40, TimeUnit.SECONDS);
                    client = builder.build();
                }
            }
        }
        return client;
    }

    public static void get2(String url, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).get();
        Request request = builder.build();
        // enqueue hands the call to OkHttp's dispatcher, so the callback runs on a background
        // thread rather than the caller's.
        getClient().newCall(request).enqueue(callback);
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Any failure, such as a missing service or permission, yields false instead of an
            // exception.
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
