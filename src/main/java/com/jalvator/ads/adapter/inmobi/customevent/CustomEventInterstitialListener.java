/*
 * Reports interstitial load and show outcomes without any error details.
 */
package com.jalvator.ads.adapter.inmobi.customevent;

public interface CustomEventInterstitialListener {
    void onAdLoadSuccess();

    void onAdLoadFailed();

    void onAdShowSuccess();

    void onAdShowFailed();
}
