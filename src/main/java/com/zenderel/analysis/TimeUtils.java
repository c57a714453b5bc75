package com.zenderel.analysis;

/**
 * Event times, in the server's milliseconds.
 */
public class TimeUtils {
    public static long now() {
        return ServerTimeInterceptor.getTime();
    }
}
