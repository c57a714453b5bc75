/*
 * Sends one IGGServiceRequest through whichever implementation the caller holds.
 */
package com.syvitia.sdk.service.request.prefixe;

import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;

/**
 * Makes a service request.
 */
public interface IServiceCall {
    void call(IGGServiceRequest request);
}
