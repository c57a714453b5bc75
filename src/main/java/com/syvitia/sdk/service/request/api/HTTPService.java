package com.syvitia.sdk.service.request.api;

import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;

/**
 * Carries a service request to its server and hands the answer to the request's listener.
 */
public interface HTTPService {
    void execute(IGGServiceRequest request);
}
