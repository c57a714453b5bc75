/*
 * Stand-in for the AppLovin MAX SDK: the assets of a native ad.
 */
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    final String title;
    final String body;
    final String callToAction;

    public MaxNativeAd(String title, String body, String callToAction) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
    }
}
