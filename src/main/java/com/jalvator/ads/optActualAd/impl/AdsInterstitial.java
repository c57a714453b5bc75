/*
 * Interstitial wrapper contract: a subclass loads by ad unit with extras or with bid info, shows
 * on an Activity, reports its mediation adapter class name and releases resources, sending events
 * through AdsCallback.
 */
package com.jalvator.ads.optActualAd.impl;

import android.app.Activity;

import com.jalvator.ads.bid.BidInfo;

import java.util.Map;

public abstract class AdsInterstitial<T> extends AdsCallback<T> {

    public AdsInterstitial(IAdsAction action) {
        super(action);
    }

    public abstract boolean show(Activity activity);

    /**
     * By default checkLoad is ignored and the call simply delegates to show(activity).
     */
    public boolean show(Activity activity, boolean checkLoad) {
        return show(activity);
    }

    public abstract void destroy();
    public abstract String getMediationAdapterClassName();

    public abstract void load(String adUnion, Map<String, Object> localExtras);

    public abstract void loadWithBid(String posId, BidInfo bidInfo);
}
