package com.syvitia.sdk.service.request.cgi.builder;

/**
 * A request to a route of the payment management system, which the API gateway serves.
 */
public class IGGServiceRequestPMSBuilder extends IGGServiceRequestAGBuilder {
    public IGGServiceRequestPMSBuilder(String route) {
        super(route);
    }
}
