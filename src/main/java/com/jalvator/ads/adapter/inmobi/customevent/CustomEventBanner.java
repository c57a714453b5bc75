/*
 * A banner source that loads asynchronously and reports through a listener.
 */
package com.jalvator.ads.adapter.inmobi.customevent;

public interface CustomEventBanner {
    void loadAd(CustomEventBannerListener listener);
}
