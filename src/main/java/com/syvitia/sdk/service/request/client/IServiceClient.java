package com.syvitia.sdk.service.request.client;

/**
 * A service client over the API gateway's HTTP service.
 */
public interface IServiceClient {
}
