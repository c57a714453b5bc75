/*
 * Adds one callback with no arguments, onAdDelayReady, to the show listener.
 */
package com.jalvator.ads.optAdApi.listener;

public interface OptAdRenderShowListener extends OptAdShowListener {

    void onAdDelayReady();
}
