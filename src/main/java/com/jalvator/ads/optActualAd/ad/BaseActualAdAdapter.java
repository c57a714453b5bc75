/*
 * Per-platform contract used by ActualAd subclasses: a factory for each ad format, each bound to
 * an action that receives its events, an SDK init hook, error-position strings, three bid URL
 * builders and a lazily created bid config. Subclasses name a BaseBidConfig type, and
 * getBaseBidConfig instantiates it by reflection on first use.
 */
package com.jalvator.ads.optActualAd.ad;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.AdsRewardedInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;

public abstract class BaseActualAdAdapter {

    public BaseBidConfig baseBidConfig;

    public abstract Class<? extends BaseBidConfig> getBidConfig();

    public abstract String getShowErrPosition(String positionId);

    public abstract String getRequestErrPosition(String positionId);

    /**
     * Synchronized so concurrent first calls create a single instance; if newInstance throws, for
     * example with no accessible no-arg constructor, the error is swallowed, null is returned and
     * the next call tries again.
     */
    public synchronized BaseBidConfig getBaseBidConfig() {
        if (baseBidConfig == null) {
            try {
                baseBidConfig = getBidConfig().newInstance();
            } catch (Exception ignored) {

            }
        }
        return baseBidConfig;
    }

    public abstract AdsRewarded<?> createRewarded(IAdsAction action);
    public abstract AdsRewardedInterstitial<?> createRewardedInterstitial(IAdsAction action);

    public abstract AdsInterstitial<?> createInterstitial(IAdsAction action);

    public abstract AdsAppOpen<?> createAppOpen(IAdsAction action);

    public abstract AdsBanner<?> createBanner(IAdsAction action);

    public abstract AdsNative<?> createNative(IAdsNativeAction action);

    public abstract void onSdkInit(Application application);

    public abstract String getBidNUrl(String positionId, OptAdInfoInner optAdInfoInner, double bidTime);

    public abstract String getBidBUrl(String positionId, OptAdInfoInner optAdInfoInner, double bidTime);

    /**
     * Unlike the other two URL builders, this one also takes the BidLoseReason for the bid.
     */
    public abstract String getBidLUrl(String positionId, OptAdInfoInner optAdInfoInner, double bidTime, BidLoseReason bidLoseReason);
}
