/*
 * Registers InMobi with the mediation layer as a factory. The base adapter asks it for an ad
 * object per format and receives an InMobi wrapper around the given action callback, plus
 * InmobiBidConfig as the class for bid settings. App open and rewarded interstitial requests
 * return null, as do the bid URL methods and error-position lookups, and SDK initialization does
 * nothing here.
 */
package com.jalvator.ads.adapter.inmobi;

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

public class InmobiActualAdAdapter extends BaseActualAdAdapter {
    /**
     * Empty: no InMobi setup happens in this hook.
     */
    @Override
    public void onSdkInit(Application application) {

    }

    @Override
    public AdsInterstitial<?> createInterstitial(IAdsAction adsAction) {
        return new InmobiInterstitialAd(adsAction);
    }

    @Override
    public AdsNative<?> createNative(IAdsNativeAction adsNativeAction) {
        return new InmobiNativeAd(adsNativeAction);
    }

    @Override
    public AdsBanner<?> createBanner(IAdsAction adsAction) {
        return new InmobiBanner(adsAction);
    }

    @Override
    public AdsRewarded<?> createRewarded(IAdsAction adsAction) {
        return new InmobiRewarded(adsAction);
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return InmobiBidConfig.class;
    }

    @Override
    public AdsAppOpen<?> createAppOpen(IAdsAction adsAction) {
        return null;
    }

    @Override
    public AdsRewardedInterstitial<?> createRewardedInterstitial(IAdsAction adsAction) {
        return null;
    }

    @Override
    public String getBidNUrl(String m, OptAdInfoInner optAdInfo, double value) {
        return null;
    }

    @Override
    public String getBidLUrl(String m, OptAdInfoInner optAdInfo, double value, BidLoseReason bidLoseReason) {
        return null;
    }

    @Override
    public String getBidBUrl(String m, OptAdInfoInner optAdInfo, double value) {
        return null;
    }

    @Override
    public String getShowErrPosition(String error) {
        return null;
    }

    @Override
    public String getRequestErrPosition(String error) {
        return null;
    }
}
