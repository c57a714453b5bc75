/*
 * A single HTTPFactory is created when the class loads, and each createHTTPClient call returns a
 * new HTTPClient; no client is cached.
 */
package com.syvitia.sdk.utils.factory;

import com.syvitia.sdk.service.network.http.HTTPClient;

/**
 * Makes the SDK's network clients.
 */
public class Factory {

    private static final HTTPFactory HTTP_FACTORY = new HTTPFactory();

    public static HTTPFactory httpFactory() {
        return HTTP_FACTORY;
    }

    public static class HTTPFactory {
        public HTTPClient createHTTPClient() {
            return new HTTPClient();
        }
    }
}
