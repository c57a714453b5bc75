/*
 * Wraps a Facebook Audience Network rewarded video for the AdsRewarded base class. load or
 * loadWithBid creates a new RewardedVideoAd in the field, attaches a fresh listener and starts
 * loading, and the listener turns SDK callbacks into the base class's notify calls. show,
 * getAdInstance and destroy all act on that same field, so show can only succeed after a load has
 * been started and before destroy.
 */
package com.jalvator.ads.adapter.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class FaceBookRewardVideoAd extends AdsRewarded<RewardedVideoAd> {

    private static final String TAG = FaceBookRewardVideoAd.class.getSimpleName();
    /**
     * Replaced by every load call and set to null by destroy; null before the first load.
     */
    private RewardedVideoAd mInterstitialAd;

    public FaceBookRewardVideoAd(IAdsAction action) {
        super(action);
    }

    @Override
    public void load(String placementId, Map<String, Object> extra) {
        AdLog.d(TAG + " load : " + placementId);
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        mInterstitialAd = new RewardedVideoAd(applicationContext, placementId);
        // With cache-failure failing enabled, a media caching failure ends the load through
        // onError.
        RewardedVideoAd.RewardedVideoAdLoadConfigBuilder mConfigBuilder = mInterstitialAd.buildLoadAdConfig().withAdListener(new RewardAdCallBackHandler()).withFailOnCacheFailureEnabled(true);
        mInterstitialAd.loadAd(mConfigBuilder.build());
    }

    @Override
    public void loadWithBid(String placementId, BidInfo bidInfo) {
        AdLog.d(TAG + " loadWithBid : " + placementId + " | bidInfo.getBidid() :" + bidInfo.getPayLoad());
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        mInterstitialAd = new RewardedVideoAd(applicationContext, placementId);
        // Same as load, except the bid payload is passed so the SDK loads the ad for that bid.
        RewardedVideoAd.RewardedVideoAdLoadConfigBuilder mConfigBuilder = mInterstitialAd.buildLoadAdConfig()
                .withBid(bidInfo.getPayLoad()).withAdListener(new RewardAdCallBackHandler()).withFailOnCacheFailureEnabled(true);
        mInterstitialAd.loadAd(mConfigBuilder.build());
    }

    @Override
    public boolean show(Activity activity) {
        // The field is null only before any load or after destroy. Returns whether the SDK accepted
        // the show request; display is reported through onLoggingImpression.
        if (mInterstitialAd == null) {
            return false;
        }
        return mInterstitialAd.show();
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            // Clearing the field makes a later show return false and getAdInstance return null.
            mInterstitialAd = null;
        }
    }

    @Override
    public RewardedVideoAd getAdInstance() {
        return mInterstitialAd;
    }

    /**
     * Maps SDK callbacks onto the base class's notify methods; each load attaches its own
     * instance.
     */
    private class RewardAdCallBackHandler implements S2SRewardedVideoAdListener {

        /**
         * Server-side reward success is ignored; the reward is granted only from
         * onRewardedVideoCompleted.
         */
        @Override
        public void onRewardServerSuccess() {
        }

        @Override
        public void onRewardServerFailed() {
            AdLog.i(TAG, "onRewardServerFailed: ");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // An impression notifies the shown state before onAdReportTaiChi runs.
            notifyShowed();
            onAdReportTaiChi();
        }

        @Override
        public void onRewardedVideoCompleted() {
            // The reward amount is always 1, granted when the video completes.
            notifyEarnedReward(1);
        }

        @Override
        public void onRewardedVideoClosed() {
            notifyClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // SDK errors are reported as a load failure with the fixed first code -1001, followed
            // by the SDK's error code and message.
            notifyLoadFail(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            notifyLoadSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyClicked();
        }

    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
