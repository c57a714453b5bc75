/*
 * Supplies ad objects to the shared ad framework by turning each requested format into a matching
 * class from the same package, built around the caller's action. Rewarded interstitials, bid
 * win/loss/bill URLs, bid config and error positions are not supplied; those methods return null,
 * and SDK init does nothing.
 */
package com.jalvator.ads.adapter.bigo;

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

public class BigoActualAdAdapter extends BaseActualAdAdapter {
    @Override
    public void onSdkInit(Application application) {

    }

    @Override
    public AdsInterstitial<?> createInterstitial(IAdsAction optAction) {
        // Each create method builds a new instance on every call, so no ad object is shared
        // between requests.
        return new BigoInterstitial(optAction);
    }

    @Override
    public AdsNative<?> createNative(IAdsNativeAction optAction) {
        return new BigoNativeAd(optAction);
    }

    @Override
    public AdsBanner<?> createBanner(IAdsAction optAction) {
        return new BigoBanner(optAction);
    }

    @Override
    public AdsRewarded<?> createRewarded(IAdsAction optAction) {
        return new BigoRewarded(optAction);
    }

    @Override
    public AdsAppOpen<?> createAppOpen(IAdsAction optAction) {
        return new BigoAppOpen(optAction);
    }

    @Override
    public AdsRewardedInterstitial<?> createRewardedInterstitial(IAdsAction optAction) {
        // No object is built for this format; callers always receive null.
        return null;
    }

    @Override
    public String getBidNUrl(String optId, OptAdInfoInner sourceBidAd, double winPrice) {
        // The three bid URL hooks return null whatever id, ad info or price is passed.
        return null;
    }

    @Override
    public String getBidLUrl(String optId, OptAdInfoInner sourceBidAd, double winPrice, BidLoseReason loseReason) {
        return null;
    }

    @Override
    public String getBidBUrl(String optId, OptAdInfoInner adInfoInner, double showPrice) {
        return null;
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        // No bid config class is provided.
        return null;
    }

    @Override
    public String getRequestErrPosition(String optId) {
        // Both error-position lookups return null for any id.
        return null;
    }

    @Override
    public String getShowErrPosition(String optId) {
        return null;
    }
}
