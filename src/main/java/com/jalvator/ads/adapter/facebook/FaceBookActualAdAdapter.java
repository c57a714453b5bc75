/*
 * Connects the Audience Network SDK to the shared ad framework. It creates the interstitial,
 * native, banner and rewarded wrappers that drive the SDK, names FaceBookBidConfig as the bidding
 * config, and fills price and loss placeholders in bid notice URLs. onSdkInit asks the base
 * class's bid config to start its bid setup. Error-position lookups are handed to FaceBookUtil.
 */
package com.jalvator.ads.adapter.facebook;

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

public class FaceBookActualAdAdapter extends BaseActualAdAdapter {
    @Override
    public void onSdkInit(Application application) {
        // Calls initBid on the base class's bid config; with FaceBookBidConfig this starts a
        // background bidder-token fetch.
        getBaseBidConfig().initBid(application);
    }

    @Override
    public AdsInterstitial<?> createInterstitial(IAdsAction iAdsAction) {
        return new FaceBookInterstitialAd(iAdsAction);
    }

    @Override
    public AdsNative<?> createNative(IAdsNativeAction iAdsNativeAction) {
        return new FaceBookNativeAd(iAdsNativeAction);
    }

    @Override
    public AdsBanner<?> createBanner(IAdsAction iAdsAction) {
        return new FaceBookBanner(iAdsAction);
    }

    @Override
    public AdsRewarded<?> createRewarded(IAdsAction iAdsAction) {
        return new FaceBookRewardVideoAd(iAdsAction);
    }

    @Override
    public AdsRewardedInterstitial<?> createRewardedInterstitial(IAdsAction iAdsAction) {
        // Returns null here and in createAppOpen, so this adapter builds no rewarded-interstitial
        // or app-open ad.
        return null;
    }

    @Override
    public AdsAppOpen<?> createAppOpen(IAdsAction iAdsAction) {
        return null;
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return FaceBookBidConfig.class;
    }

    @Override
    public String getShowErrPosition(String errMsg) {
        return FaceBookUtil.getShowErrPosition(errMsg);
    }

    @Override
    public String getRequestErrPosition(String errMsg) {
        return FaceBookUtil.getRequestErrPosition(errMsg);
    }

    @Override
    public String getBidBUrl(String bUrl, OptAdInfoInner adInfo, double baseAuctionPrice) {
        if (bUrl == null) {
            return null;
        }
        // The win and billing URLs put the same base price into both price placeholders and use a
        // loss code of 0. For a baseAuctionPrice of 1.5, "p=${AUCTION_PRICE}" becomes "p=1.5", and
        // a URL without a placeholder is left unchanged.
        bUrl = bUrl.replace("${AUCTION_PRICE}", Double.toString(baseAuctionPrice));
        bUrl = bUrl.replace("${MIN_BID_TO_WIN}", Double.toString(baseAuctionPrice));
        bUrl = bUrl.replace("${AUCTION_LOSS}", Integer.toString(0));
        return bUrl;
    }

    @Override
    public String getBidNUrl(String nUrl, OptAdInfoInner adInfo, double baseAuctionPrice) {
        if (nUrl == null) {
            return null;
        }
        nUrl = nUrl.replace("${AUCTION_PRICE}", Double.toString(baseAuctionPrice));
        nUrl = nUrl.replace("${MIN_BID_TO_WIN}", Double.toString(baseAuctionPrice));
        nUrl = nUrl.replace("${AUCTION_LOSS}", Integer.toString(0));
        return nUrl;
    }

    @Override
    public String getBidLUrl(String lUrl, OptAdInfoInner adInfo, double auctionPrice, BidLoseReason bidLoseReason) {
        if (lUrl == null) {
            return null;
        }
        lUrl = lUrl.replace("${AUCTION_PRICE}", Double.toString(auctionPrice));
        lUrl = lUrl.replace("${MIN_BID_TO_WIN}", Double.toString(auctionPrice));
        // The loss code defaults to 2 for any other reason, including a null reason.
        // LOST_TO_HIGHER_BIDDER gives 102 and AD_LOAD_FAIL gives 9, so "${AUCTION_LOSS}" becomes
        // "102" when a higher bidder wins.
        int audienceCode = 2;
        if (bidLoseReason == BidLoseReason.LOST_TO_HIGHER_BIDDER) {
            audienceCode = 102;
        } else if (bidLoseReason == BidLoseReason.AD_LOAD_FAIL) {
            audienceCode = 9;
        }
        lUrl = lUrl.replace("${AUCTION_LOSS}", Integer.toString(audienceCode));
        return lUrl;
    }
}
