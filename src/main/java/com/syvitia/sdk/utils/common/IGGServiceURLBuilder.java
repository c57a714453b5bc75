package com.syvitia.sdk.utils.common;

/**
 * Builds the URL of a route on one service host.
 */
public class IGGServiceURLBuilder {

    private final String baseURL;

    public IGGServiceURLBuilder(String baseURL) {
        this.baseURL = baseURL.replaceAll("/+$", "");
    }

    public String build(String route) {
        return baseURL + (route.startsWith("/") ? route : "/" + route);
    }
}
