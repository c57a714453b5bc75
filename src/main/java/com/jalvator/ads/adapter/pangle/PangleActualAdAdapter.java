/*
 * Acts as a factory that the base adapter contract calls to obtain format-specific ad objects,
 * each built around the action callback passed in. Error-position lookups are forwarded to
 * PangleUtil, and the bidding hooks supply no URLs or config class.
 */
package com.jalvator.ads.adapter.pangle;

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

public class PangleActualAdAdapter extends BaseActualAdAdapter {
    @Override
    public AdsInterstitial<?> createInterstitial(IAdsAction adsAction) {
        // The adapter keeps no reference to adsAction or the ad, so each call yields a fresh,
        // independent interstitial.
        return new PangleInterstitialAd(adsAction);
    }

    @Override
    public void onSdkInit(Application app) {

    }

    @Override
    public AdsNative<?> createNative(IAdsNativeAction nativeAction) {
        // Native ads take the IAdsNativeAction callback rather than IAdsAction, matching the
        // AdsNative return type.
        return new PangleNativeAd(nativeAction);
    }

    @Override
    public AdsBanner<?> createBanner(IAdsAction adsAction) {
        return new PangleBanner(adsAction);
    }

    @Override
    public AdsRewarded<?> createRewarded(IAdsAction adsAction) {
        return new PangleRewardedAd(adsAction);
    }

    @Override
    public AdsRewardedInterstitial<?> createRewardedInterstitial(IAdsAction adsAction) {
        // Returns null, so callers get no object for this format.
        return null;
    }

    @Override
    public AdsAppOpen<?> createAppOpen(IAdsAction adsAction) {
        return new PangleAppOpen(adsAction);
    }


    @Override
    public String getShowErrPosition(String showPosition) {
        // The show position is mapped by PangleUtil into the string reported with show errors, and
        // the next method does the same for request errors.
        return PangleUtil.getShowErrPosition(showPosition);
    }

    @Override
    public String getRequestErrPosition(String requestPosition) {
        return PangleUtil.getRequestErrPosition(requestPosition);
    }

    @Override
    public String getBidBUrl(String bidderName, OptAdInfoInner bidWinner, double realEcpm) {
        // All three bid URL builders return null whatever the bidder, winner or eCPM, so no win,
        // loss or notice URL comes from this adapter.
        return null;
    }

    @Override
    public String getBidLUrl(String bidderName, OptAdInfoInner bidWinner, double realEcpm, BidLoseReason reason) {
        return null;
    }

    @Override
    public String getBidNUrl(String bidderName, OptAdInfoInner bidWinner, double realEcpm) {
        return null;
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return null;
    }
}
