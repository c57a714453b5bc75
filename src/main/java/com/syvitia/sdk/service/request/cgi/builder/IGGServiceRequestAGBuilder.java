package com.syvitia.sdk.service.request.cgi.builder;

import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;

/**
 * A request to a route of the API gateway.
 */
public class IGGServiceRequestAGBuilder extends IGGServiceRequest.Builder {

    public IGGServiceRequestAGBuilder(String route) {
        super(route);
    }
}
