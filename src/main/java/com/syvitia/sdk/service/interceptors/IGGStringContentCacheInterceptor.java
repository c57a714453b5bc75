package com.syvitia.sdk.service.interceptors;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The headers that keep the gateway's string answers out of HTTP caches.
 */
public class IGGStringContentCacheInterceptor {
    public static final Map<String, String> HEADERS;

    static {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cache-Control", "no-cache");
        HEADERS = Collections.unmodifiableMap(headers);
    }
}
