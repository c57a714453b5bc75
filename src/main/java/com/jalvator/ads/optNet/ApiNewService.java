package com.jalvator.ads.optNet;

/**
 * The service on the "new" URL; the SDK calls no request on it.
 */
public interface ApiNewService {
}
