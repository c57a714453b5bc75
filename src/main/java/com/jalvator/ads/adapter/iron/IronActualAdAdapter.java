/*
 * Tells the shared ad framework which ironSource-backed ad objects to build for each format.
 * Interstitial, banner and rewarded requests each get a new object wrapping the given IAdsAction.
 * App-open, native and rewarded-interstitial requests get null. The bid URL getters, the
 * error-position getters and getBidConfig give no data, and onSdkInit does no work, while SDK
 * setup is done in IronAdPlatform.initPlatform.
 */
package com.jalvator.ads.adapter.iron;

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

public class IronActualAdAdapter extends BaseActualAdAdapter {


    @Override
    public AdsInterstitial<?> createInterstitial(IAdsAction basicAdsAction) {
        // Each call yields a new IronInterstitialAd, so every load has its own adId field and its
        // own listener registration with IronAdPlatform.
        return new IronInterstitialAd(basicAdsAction);
    }

    @Override
    public AdsBanner<?> createBanner(IAdsAction basicAdsAction) {
        // Each banner object keeps its own IronSourceBannerLayout, which is created later in
        // IronBanner.load.
        return new IronBanner(basicAdsAction);
    }

    @Override
    public AdsAppOpen<?> createAppOpen(IAdsAction basicAdsAction) {
        return null;
    }

    @Override
    public AdsNative<?> createNative(IAdsNativeAction anyThinkAdNativeAction) {
        return null;
    }

    @Override
    public AdsRewarded<?> createRewarded(IAdsAction basicAdsAction) {
        return new IronReward(basicAdsAction);
    }

    @Override
    public AdsRewardedInterstitial<?> createRewardedInterstitial(IAdsAction basicAdsAction) {
        return null;
    }

    @Override
    public String getBidBUrl(String requestId, OptAdInfoInner optAdInfoInner, double price) {
        return null;
    }

    @Override
    public String getBidNUrl(String requestId, OptAdInfoInner optAdInfoInner, double price) {
        return null;
    }

    @Override
    public String getBidLUrl(String requestId, OptAdInfoInner optAdInfoInner, double price, BidLoseReason reason) {
        return null;
    }

    @Override
    public String getRequestErrPosition(String requestId) {
        return null;
    }

    @Override
    public String getShowErrPosition(String requestId) {
        return null;
    }

    /**
     * Left empty because IronAdPlatform.initPlatform starts the SDK and reports success or
     * failure.
     */
    @Override
    public void onSdkInit(Application application) {

    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return null;
    }
}
