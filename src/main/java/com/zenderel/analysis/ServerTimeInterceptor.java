package com.zenderel.analysis;

import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the offset between the servers' clock, read from each response's Date header, and this
 * device's clock, so that event times follow the server.
 */
public class ServerTimeInterceptor {
    private static final ServerTimeInterceptor INSTANCE = new ServerTimeInterceptor();
    private static volatile long offsetMillis;

    public static ServerTimeInterceptor getInstance() {
        return INSTANCE;
    }

    public Interceptor asInterceptor() {
        return chain -> {
            Response response = chain.proceed(chain.request());
            Date serverDate = response.headers().getDate("Date");
            if (serverDate != null) {
                offsetMillis = serverDate.getTime() - System.currentTimeMillis();
            }
            return response;
        };
    }

    /**
     * The server's time in milliseconds.
     */
    public static long getTime() {
        return System.currentTimeMillis() + offsetMillis;
    }
}
