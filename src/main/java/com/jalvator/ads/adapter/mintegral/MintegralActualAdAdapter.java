/*
 * Connects one ad network to the base ad adapter: each create method wraps the caller's action
 * callback in an ad object for one format, and onSdkInit starts bid setup. The three bid URL
 * methods fill the placeholders ${AUCTION_PRICE}, ${MIN_BID_TO_WIN} and ${AUCTION_LOSS} in a
 * notification URL template with the winning price and a loss code. A null template always yields
 * null.
 */
package com.jalvator.ads.adapter.mintegral;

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

public class MintegralActualAdAdapter extends BaseActualAdAdapter {
    @Override
    public void onSdkInit(Application application) {
        // Bid setup is handed to whatever config getBaseBidConfig returns, with the application
        // passed through unchanged.
        getBaseBidConfig().initBid(application);
    }

    @Override
    public AdsInterstitial<?> createInterstitial(IAdsAction iAdsAction) {
        return new MintegralInterstitialAd(iAdsAction);
    }

    @Override
    public AdsNative<?> createNative(IAdsNativeAction iAdsAction) {
        return new MintegralNativeAd(iAdsAction);
    }

    @Override
    public AdsBanner<?> createBanner(IAdsAction iAdsAction) {
        return new MintegralBanner(iAdsAction);
    }

    @Override
    public AdsRewarded<?> createRewarded(IAdsAction iAdsAction) {
        return new MitergralRewardVideoAd(iAdsAction);
    }

    @Override
    public AdsRewardedInterstitial<?> createRewardedInterstitial(IAdsAction iAdsAction) {
        return new MintergralInterstitialRewardAd(iAdsAction);
    }

    @Override
    public AdsAppOpen<?> createAppOpen(IAdsAction action) {
        return new MintegralAppOpen(action);
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return MintegralBidConfig.class;
    }

    @Override
    public String getRequestErrPosition(String requestId) {
        // Returns null for every request id, so no error position is ever reported for request
        // failures; getShowErrPosition below behaves the same way.
        return null;
    }

    @Override
    public String getShowErrPosition(String requestId) {
        return null;
    }

    @Override
    public String getBidBUrl(String bidBUrl, OptAdInfoInner optAdInfoInner, double winPrice) {
        // A missing template produces no URL rather than an exception.
        if (bidBUrl == null) {
            return null;
        }
        // Both price placeholders get the same value, and the loss code is 0. For example,
        // winPrice 1.5 turns "p=${AUCTION_PRICE}&l=${AUCTION_LOSS}" into "p=1.5&l=0".
        // Double.toString can use exponent form for very small or very large prices, such as
        // 1.0E-4.
        return bidBUrl.replace("${AUCTION_PRICE}", Double.toString(winPrice))
                .replace("${MIN_BID_TO_WIN}", Double.toString(winPrice))
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    @Override
    public String getBidNUrl(String bidNUrl, OptAdInfoInner optAdInfoInner, double winPrice) {
        if (bidNUrl == null) {
            return null;
        }
        // Same substitution as getBidBUrl; the two methods differ only in which template they are
        // given.
        return bidNUrl.replace("${AUCTION_PRICE}", Double.toString(winPrice))
                .replace("${MIN_BID_TO_WIN}", Double.toString(winPrice))
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    @Override
    public String getBidLUrl(String bidLURL, OptAdInfoInner optAdInfoInner, double winPrice, BidLoseReason bidLoseReason) {
        if (bidLURL == null) {
            return null;
        }
        int losReason;
        // The loss code depends on the reason: LOST_TO_HIGHER_BIDDER gives 102, AD_LOAD_FAIL gives
        // 9, and any other reason gives 2. A null reason matches neither comparison, so it also
        // gives 2.
        if (bidLoseReason == BidLoseReason.LOST_TO_HIGHER_BIDDER) {
            losReason = 102;
        } else if (bidLoseReason == BidLoseReason.AD_LOAD_FAIL) {
            losReason = 9;
        } else {
            losReason = 2;
        }
        // For example, reason AD_LOAD_FAIL with winPrice 2.0 turns ${AUCTION_LOSS} into "9" and
        // both price placeholders into "2.0".
        return bidLURL.replace("${AUCTION_PRICE}", Double.toString(winPrice))
                .replace("${MIN_BID_TO_WIN}", Double.toString(winPrice))
                .replace("${AUCTION_LOSS}", Integer.toString(losReason));
    }
}
