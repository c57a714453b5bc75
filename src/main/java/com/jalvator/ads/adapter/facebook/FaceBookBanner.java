/*
 * Wraps an Audience Network AdView as a framework banner. load and loadWithBid each build a fresh
 * AdView from the application context, the placement ID and a size picked from showSize; the bid
 * variant also passes the bid payload. The inner listener turns SDK load, error and click events
 * into the base class's notify calls. show then places the view in the caller's container and
 * reports the show itself.
 */
package com.jalvator.ads.adapter.facebook;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

/**
 * Facebook Banner
 *
 */
public class FaceBookBanner extends AdsBanner<AdView> {

    private static final String TAG = FaceBookBanner.class.getSimpleName();
    private AdView banner;

    public FaceBookBanner(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    @Override
    public void load(String thirdADId, int showSize, Map<String, Object> adConfig) {
        AdLog.d(TAG+" load : "+thirdADId);
        // A showSize of 1002 selects the 250-high rectangle; any other value, for example 1001,
        // gets the 50-high banner.
        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        if (showSize == 1002) {
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        }
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        banner = new com.facebook.ads.AdView(applicationContext, thirdADId, adSize);
        AdView.AdViewLoadConfig bannerAdConfig = banner.buildLoadAdConfig().withAdListener(new AdListenerHandler()).build();
        banner.loadAd(bannerAdConfig);
    }

    @Override
    public void loadWithBid(String thirdADId, int showSize, BidInfo bidInfo) {
        AdLog.d(TAG+" loadWithBid : "+thirdADId+" | bidInfo.getBidid() :"+bidInfo.getPayLoad());
        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        if (showSize == 1002) {
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        }
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        banner = new com.facebook.ads.AdView(applicationContext, thirdADId, adSize);
        // withBid hands the SDK the bid payload, so this AdView loads the ad of that bid.
        AdView.AdViewLoadConfig bannerAdConfig = banner.buildLoadAdConfig().withBid(bidInfo.getPayLoad()).withAdListener(new AdListenerHandler()).build();
        banner.loadAd(bannerAdConfig);
    }

    @Override
    public boolean show(ViewGroup bannerContainer) {
        // Any created AdView counts here, whether or not onAdLoaded has fired. The container's old
        // children are removed first so only this banner shows, and showed is reported right after
        // the banner is added.
        if (banner != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(banner);
            notifyShowed();
            onAdReportTaiChi();
            AdLog.d(TAG+" show");
            return true;
        }
        return false;
    }


    @Override
    public void destroy() {
        if (banner != null) {
            banner.destroy();
        }
    }

    @Override
    public AdView getAdInstance() {
        return banner;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    private class AdListenerHandler implements AdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            // Load errors reach the framework with the fixed code -1001 plus the SDK's own error
            // code and message.
            AdLog.d(TAG, "onError: ad："+" msgCode: " + adError.getErrorCode() + " adError msg:" + adError.getErrorMessage());
            notifyLoadFail(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdLog.d(TAG+" LoadSuccess");
            notifyLoadSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }
}
