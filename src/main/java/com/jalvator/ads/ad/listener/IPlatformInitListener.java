/*
 * Receives the outcome of initialising one ad network, identified by id.
 */
package com.jalvator.ads.ad.listener;

public interface IPlatformInitListener {
    void onInitSuccess(int adNetworkId);

    void onInitFailure(int adNetworkId, InitError error);
}
