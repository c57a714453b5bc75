/*
 * Forwards each request unchanged to the HTTPService given at construction, adding no work of its
 * own, so the outcome is whatever HTTPService.execute does with it.
 */
package com.syvitia.sdk.service.request.prefixe;

import com.syvitia.sdk.service.request.api.HTTPService;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;

/**
 * Makes service requests through the API gateway's HTTP service.
 */
public class ServiceCallAGImpl implements IServiceCall {

    private final HTTPService httpService;

    public ServiceCallAGImpl(HTTPService httpService) {
        this.httpService = httpService;
    }

    @Override
    public void call(IGGServiceRequest request) {
        httpService.execute(request);
    }
}
