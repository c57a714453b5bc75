/*
 * Wraps an Audience Network InterstitialAd as a framework interstitial. load and loadWithBid
 * create a new ad from the application context and placement ID; the bid variant also passes the
 * bid payload. Both attach AdCallBackHandler, which turns SDK events into the base class's load,
 * show, close and click notifications. show only asks the SDK to display the ad, and destroy
 * releases it and clears the reference.
 */
package com.jalvator.ads.adapter.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

/**
 * Facebook 插屏广告
 */
public class FaceBookInterstitialAd extends AdsInterstitial<InterstitialAd> {

    private static final String TAG = FaceBookInterstitialAd.class.getSimpleName();

    private InterstitialAd mInterstitialAd;

    public FaceBookInterstitialAd(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    @Override
    public void load(String thirdADId, Map<String, Object> adConfig) {
        AdLog.d(TAG+" load : "+thirdADId);
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        // Each load replaces the held ad, so show and destroy act on the most recent one.
        mInterstitialAd = new InterstitialAd(applicationContext, thirdADId);
        InterstitialAd.InterstitialLoadAdConfig mInterstitialAdLoadConfig = mInterstitialAd.buildLoadAdConfig().withAdListener(new AdCallBackHandler()).build();
        mInterstitialAd.loadAd(mInterstitialAdLoadConfig);
    }

    @Override
    public void loadWithBid(String thirdADId, BidInfo bidInfo) {
        AdLog.d(TAG+" loadWithBid : "+thirdADId+" | bidInfo.getBidid() :"+bidInfo.getPayLoad());
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        mInterstitialAd = new InterstitialAd(applicationContext, thirdADId);
        // withBid passes the bid payload so the SDK loads the ad won by that bid.
        InterstitialAd.InterstitialLoadAdConfig mInterstitialAdLoadConfig = mInterstitialAd.buildLoadAdConfig().withBid(bidInfo.getPayLoad()).withAdListener(new AdCallBackHandler()).build();
        mInterstitialAd.loadAd(mInterstitialAdLoadConfig);
    }

    @Override
    public boolean show(Activity activity) {
        // Returns whether the SDK accepted the show request. Showed is reported later, when the SDK
        // calls onInterstitialDisplayed.
        if (null == mInterstitialAd) {
            return false;
        }
        return mInterstitialAd.show();
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            // Clearing the field makes a later show return false until the next load.
            mInterstitialAd = null;
        }
    }

    @Override
    public InterstitialAd getAdInstance() {
        return mInterstitialAd;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    private class AdCallBackHandler implements InterstitialAdListener {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Showed and the TaiChi report are sent only when the SDK actually displays the ad.
            notifyShowed();
            onAdReportTaiChi();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            //关闭时候调用
            notifyClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            AdLog.d(TAG+" onError : "+ad.getPlacementId()+" | adError code : "+adError.getErrorCode()+" | msg : "+adError.getErrorMessage());
            // Load errors reach the framework with the fixed code -1001 plus the SDK's error code
            // and message.
            notifyLoadFail(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            //加载成功
            notifyLoadSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Clicks are forwarded as they come; onLoggingImpression reports nothing.
            notifyClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }
}
