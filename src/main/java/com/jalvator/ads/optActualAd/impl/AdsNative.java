/*
 * Abstract base for native ads. Unlike the other formats, its constructor requires
 * IAdsNativeAction, which adds a native open callback.
 */
package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.Map;

public abstract class AdsNative<T> extends AdsCallback<T>{

    public AdsNative(IAdsNativeAction iAdsAction) {
        super(iAdsAction);
    }

    public abstract void load(String instanceId, Map<String , Object> adExtraInfo);
    /**
     * 释放资源
     */
    public abstract void destroy();

    public abstract String getMediationAdapterClassName();

    public abstract void loadWithBid(String placementId,BidInfo bidInfo) ;

    /**
     * Returns false without rendering unless a subclass overrides it.
     */
    public boolean show(NativeAdView parent) {
        return false;
    }
}
