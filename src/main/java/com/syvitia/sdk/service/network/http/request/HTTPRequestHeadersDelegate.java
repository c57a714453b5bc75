package com.syvitia.sdk.service.network.http.request;

import java.util.Map;

/**
 * Gives the heads that a service sends with each of its requests.
 */
public interface HTTPRequestHeadersDelegate {
    Map<String, String> getHeaders();
}
