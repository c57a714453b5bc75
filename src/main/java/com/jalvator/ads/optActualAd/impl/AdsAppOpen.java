/*
 * Abstract base for app-open ads. A subclass loads an ad for a chosen orientation, either from an
 * instance id with extra info or from bid data. It then shows the ad on an Activity and releases
 * it with destroy.
 */
package com.jalvator.ads.optActualAd.impl;

import android.app.Activity;

import com.jalvator.ads.bid.BidInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public abstract class AdsAppOpen<T> extends AdsCallback<T>{

    /**
     * Source-only marker for the orientation ints that load and loadWithBid accept: 1 is portrait,
     * 2 is landscape.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppOpenAdOrientation {
        int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
        int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;
    }
    public AdsAppOpen(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    public abstract void load(@AppOpenAdOrientation int adOrientation, String instanceId, Map<String , Object> adExtraInfo);
    public abstract boolean show(Activity activity);
    public abstract void destroy();
    public abstract String getMediationAdapterClassName();

    public abstract void loadWithBid(@AppOpenAdOrientation int adOrientation, String instanceId, BidInfo bidInfo);

}
