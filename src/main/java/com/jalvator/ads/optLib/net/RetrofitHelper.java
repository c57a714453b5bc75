/*
 * Builds a typed Retrofit service from an OkHttp client that carries the caller's interceptor and
 * fixed timeouts. Request and response bodies go through Gson, and results come back as RxJava 2
 * types.
 */
package com.jalvator.ads.optLib.net;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit service on a base URL, with JSON bodies, RxJava 2 results and the given
 * header interceptor.
 */
public class RetrofitHelper {

    public static <T> T createService(Class<T> service, String baseUrl, Interceptor interceptor) {
        // Each call builds a new OkHttpClient with its own connection pool. Connecting gives up
        // after 10 seconds and reading after 25.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL whose path does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
