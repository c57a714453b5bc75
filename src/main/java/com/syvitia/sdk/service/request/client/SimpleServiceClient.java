package com.syvitia.sdk.service.request.client;

import com.syvitia.sdk.service.request.api.HTTPService;

/**
 * A service client over the API gateway's HTTP service; this version of the SDK sends nothing
 * through it.
 */
public class SimpleServiceClient implements IServiceClient {

    private final HTTPService httpService;

    public SimpleServiceClient(HTTPService httpService) {
        this.httpService = httpService;
    }
}
