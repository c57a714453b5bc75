/*
 * Adds one native-specific open event to the ad action callbacks.
 */
package com.jalvator.ads.optActualAd.impl;

public interface IAdsNativeAction extends IAdsAction {
    void onNativeAdOpen();
}
