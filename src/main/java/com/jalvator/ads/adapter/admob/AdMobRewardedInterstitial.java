/*
 * Adapts the Google Mobile Ads rewarded-interstitial API to the AdsRewardedInterstitial base.
 * load() posts onto the main looper and builds a request through AdMobPlatform. On success it
 * keeps the ad in rewardedInterstitialAd and wires paid and full-screen callbacks that forward to
 * the base notify methods. show() plays the stored ad in an Activity and turns each earned reward
 * into notifyEarnedReward. That one field is the state shared by load, show, destroy and
 * getMediationAdapterClassName, so show only works after a successful load, and after the ad is
 * shown the field stays null until the next load.
 */
package com.jalvator.ads.adapter.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsRewardedInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

/**
 * @Des: admob 激励插屏广告
 */
public class AdMobRewardedInterstitial extends AdsRewardedInterstitial<RewardedInterstitialAd> {

    private final String TAG = "AdMobRewardedInterstitial";
    /**
     * Holds the loaded ad from onAdLoaded until it is shown or destroy() runs; null means nothing
     * is ready to show.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Main-looper handler; load() posts through it so the SDK load call runs on the main thread
     * whatever thread calls load().
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public AdMobRewardedInterstitial(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    @Override
    public RewardedInterstitialAd getAdInstance() {
        return rewardedInterstitialAd;
    }

    @Override
    public void load(String adId, Map<String, Object> localExtra) {
        // The posted runnable captures adId and starts the load asynchronously, so load() returns
        // without waiting for any result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
                // Request options come from AdMobPlatform's shared builder, built with the
                // application context rather than an Activity.
                AdRequest request = AdMobPlatform.getAdRequestBuilder(applicationContext).build();
                RewardedInterstitialAd.load(applicationContext, adId, request, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // The ad is stored before its listeners are wired, and notifyLoadSuccess
                        // is only sent at the end, after both listeners are in place.
                        rewardedInterstitialAd = interstitialAd;
                        rewardedInterstitialAd.setOnPaidEventListener(adValue -> {
                            AdLog.d(TAG, "The ad was onPaidEvent.");
                            // The field is cleared once the ad is shown, so use the loaded ad itself
                            AdPaid adPaid = AdMobPlatform.getAdPaid(6, adValue, interstitialAd.getResponseInfo());
                            // Each paid event sends the same AdPaid both to notifyPaid and to
                            // onAdReportTaiChi.
                            notifyPaid(adPaid);
                            onAdReportTaiChi(adPaid);
                        });
                        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AdLog.e(TAG, "The ad was dismissed.");
                                // Dismissal is the close signal for this format: notifyClosed
                                // fires once the user leaves the full-screen ad.
                                notifyClosed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                AdLog.e(TAG, "The ad failed to show.");
                                // The adId captured from load() goes into the message so a failed
                                // show can be traced to its unit; the SDK error code is the second
                                // argument.
                                notifyShowError(-4001, adError.getCode(), TAG + " | adId = " + adId + " | " + adError.toString());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the field makes a shown ad single-use: a second show()
                                // returns false until load() runs again.
                                rewardedInterstitialAd = null;
                                AdLog.d(TAG, "The ad was shown.");
                                notifyShowed();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                notifyClicked();
                            }
                        });
                        // The mediation log is wrapped so an exception from the response info
                        // cannot stop notifyLoadSuccess below.
                        try {
                            if (rewardedInterstitialAd.getResponseInfo() == null) {
                                AdLog.d(TAG, "onAdLoaded success. Mediation:null");
                            } else {
                                AdLog.d(TAG, "onAdLoaded success. Mediation:" + rewardedInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                            }
                        } catch (Exception e) {
                            AdLog.d(TAG, "onAdLoaded success Exception. " + e.getMessage());
                            e.printStackTrace();
                        }
                        notifyLoadSuccess();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        AdLog.e(TAG, "onAdFailedToLoad errorMsg = " + loadAdError.toString());
                        // Failures forward the SDK error code and its full toString text;
                        // rewardedInterstitialAd keeps whatever it held before.
                        notifyLoadFail(-1001, loadAdError.getCode(), "AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString());
                    }
                });
            }
        });
    }

    @Override
    public void loadWithBid(String adId, BidInfo bidInfo) {

    }

    @Override
    public boolean show(Activity activity) {
        // Both checks fail quietly: with no loaded ad or no Activity the caller gets false and no
        // callback fires.
        if (rewardedInterstitialAd != null && activity != null) {
            // Only the reward amount from the RewardItem reaches notifyEarnedReward; the reward
            // type is not passed on.
            rewardedInterstitialAd.show(activity, rewardItem -> notifyEarnedReward(rewardItem.getAmount()));
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // Only drops the reference, so a later show() returns false until another load() succeeds.
        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd = null;
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns null at each missing step: no ad (for example once it has been shown), no
        // response info, or an exception while reading the adapter name.
        if (rewardedInterstitialAd == null) {
            AdLog.d("AdMobRewardedInterstitialAd getMediationAdapterClassName rewardedInterstitialAd == null");
            return null;
        }
        if (rewardedInterstitialAd.getResponseInfo() == null) {
            AdLog.d("AdMobRewardedInterstitialAd getMediationAdapterClassName rewardedInterstitialAd.getResponseInfo() == null");
            return null;
        }
        try {
            String result = rewardedInterstitialAd.getResponseInfo().getMediationAdapterClassName();
            AdLog.d("AdMobRewardedInterstitialAd getMediationAdapterClassName rewardedInterstitialAd.getResponseInfo().getMediationAdapterClassName() : " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
