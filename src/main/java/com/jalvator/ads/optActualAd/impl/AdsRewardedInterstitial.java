/*
 * Abstract base for rewarded interstitial ads, with the same contract as the rewarded type: load
 * by instance id and extra info or from bid data, show on an Activity, then destroy.
 */
package com.jalvator.ads.optActualAd.impl;

import android.app.Activity;

import com.jalvator.ads.bid.BidInfo;

import java.util.Map;

public abstract class AdsRewardedInterstitial<T> extends AdsCallback<T> {
    public AdsRewardedInterstitial(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    public abstract void load(String instanceId, Map<String , Object> adExtraInfo);
    public abstract boolean show(Activity activity) ;
    /**
     * 释放资源
     */
    public abstract void destroy();

    public abstract String getMediationAdapterClassName();

    public abstract void loadWithBid(String placementId,BidInfo bidInfo) ;

}
