/*
 * An interstitial that is loaded through a listener and shown later.
 */
package com.jalvator.ads.adapter.inmobi.customevent;

public interface CustomEventInterstitial {
    void loadAd(CustomEventInterstitialListener listener);

    void showAd();
}
