/*
 * Serves as the framework's ad factory for AdMob: each create method wraps the given action
 * callback in the matching AdMob ad-format class. Error messages are handed to AdMobUtil to derive
 * a show or request error position, and the bidding hooks return null. onSdkInit is empty; the
 * MobileAds.initialize call lives in AdMobAdPlatform.initPlatform, which names this class as its
 * show adapter.
 */
package com.jalvator.ads.adapter.admob;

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

public class AdMobActualAdAdapter extends BaseActualAdAdapter {



    @Override
    public void onSdkInit(Application app) {

    }

    @Override
    public AdsInterstitial<?> createInterstitial(IAdsAction impl) {
        return new AdMobInterstitial(impl);
    }

    @Override
    public AdsNative<?> createNative(IAdsNativeAction impl) {
        return new AdMobNative(impl);
    }

    /**
     * Returns null, so no bid configuration class is supplied for this platform.
     */
    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return null;
    }

    @Override
    public AdsBanner<?> createBanner(IAdsAction impl) {
        return new AdMobBanner(impl);
    }

    @Override
    public AdsRewarded<?> createRewarded(IAdsAction impl) {
        return new AdMobRewarded(impl);
    }

    @Override
    public AdsRewardedInterstitial<?> createRewardedInterstitial(IAdsAction impl) {
        return new AdMobRewardedInterstitial(impl);
    }

    @Override
    public AdsAppOpen<?> createAppOpen(IAdsAction impl) {
        return new AdMobAppOpen(impl);
    }

    /**
     * Maps a show-error message to a position string through AdMobUtil; request errors use the
     * request variant below.
     */
    @Override
    public String getShowErrPosition(String errorMsg) {
        return AdMobUtil.getShowErrPosition(errorMsg);
    }

    @Override
    public String getRequestErrPosition(String errorMsg) {
        return AdMobUtil.getRequestErrPosition(errorMsg);
    }

    /**
     * The win, loss and billing notice URL hooks all return null for every input, including every
     * price and loss reason.
     */
    @Override
    public String getBidNUrl(String adType, OptAdInfoInner adInfoInner, double price) {
        return null;
    }

    @Override
    public String getBidLUrl(String adType, OptAdInfoInner adInfoInner, double price, BidLoseReason reason) {
        return null;
    }

    @Override
    public String getBidBUrl(String adType, OptAdInfoInner adInfoInner, double price) {
        return null;
    }
}
