/*
 * Builds the Max ad objects for the shared ad framework by extending BaseActualAdAdapter. Each
 * supported create method wraps the action callback it is given in a new Max object: interstitial,
 * native, banner or rewarded. App-open and rewarded-interstitial creation, the three bid URL
 * getters, the bid config and both error-position lookups return null, and onSdkInit does nothing.
 */
package com.jalvator.ads.adapter.max;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.AdsRewardedInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;

public class MaxActualAdAdapter extends BaseActualAdAdapter {

    @Override
    public AdsInterstitial<?> createInterstitial(IAdsAction adsAction) {
        return new MaxInterstitial(adsAction);
    }

    @Override
    public AdsAppOpen<?> createAppOpen(IAdsAction adsAction) {
        return null;
    }

    /**
     * Native is the one format whose factory takes IAdsNativeAction rather than IAdsAction, and
     * that action is passed on to MaxNativeAd.
     */
    @Override
    public AdsNative<?> createNative(IAdsNativeAction adsAction) {
        return new MaxNativeAd(adsAction);
    }

    @Override
    public AdsBanner<?> createBanner(IAdsAction adsAction) {
        return new MaxBanner(adsAction);
    }

    @Override
    public AdsRewarded<?> createRewarded(IAdsAction adsAction) {
        return new MaxRewarded(adsAction);
    }

    @Override
    public AdsRewardedInterstitial<?> createRewardedInterstitial(IAdsAction adsAction) {
        return null;
    }

    /**
     * The bid id, ad info and bid amount are not read; every call returns null.
     */
    @Override
    public String getBidNUrl(String bidId, OptAdInfoInner adInfo, double bid) {
        return null;
    }

    @Override
    public String getBidLUrl(String bidId, OptAdInfoInner adInfo, double winBid, BidLoseReason lossReason) {
        return null;
    }

    @Override
    public String getBidBUrl(String bidId, OptAdInfoInner adInfo, double winBid) {
        return null;
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return null;
    }

    @Override
    public String getRequestErrPosition(String error) {
        return null;
    }

    @Override
    public String getShowErrPosition(String error) {
        return null;
    }

    @Override
    public void onSdkInit(Application application) {

    }
}
