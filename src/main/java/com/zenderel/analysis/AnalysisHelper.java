package com.zenderel.analysis;

import okhttp3.Interceptor;

/**
 * Settings of the event posts: the request timestamp and the interceptor of the event client.
 */
public class AnalysisHelper {
    private static final AnalysisHelper CONFIG = new AnalysisHelper();

    public static AnalysisHelper getConfig() {
        return CONFIG;
    }

    /**
     * The signed request's timestamp, in the server's seconds.
     */
    public static long timestamp() {
        return ServerTimeInterceptor.getTime() / 1000;
    }

    public Interceptor getInterceptor() {
        return ServerTimeInterceptor.getInstance().asInterceptor();
    }
}
