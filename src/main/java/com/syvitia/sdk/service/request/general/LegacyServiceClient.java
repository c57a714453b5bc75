package com.syvitia.sdk.service.request.general;

import com.syvitia.sdk.service.request.api.HTTPService;

/**
 * A service client over the API gateway's HTTP service; this version of the SDK sends nothing
 * through it.
 */
public class LegacyServiceClient implements ILegacyServiceClient {

    private final HTTPService httpService;

    public LegacyServiceClient(HTTPService httpService) {
        this.httpService = httpService;
    }
}
