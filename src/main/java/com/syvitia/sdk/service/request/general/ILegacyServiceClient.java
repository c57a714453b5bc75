package com.syvitia.sdk.service.request.general;

/**
 * A service client over the API gateway's HTTP service.
 */
public interface ILegacyServiceClient {
}
