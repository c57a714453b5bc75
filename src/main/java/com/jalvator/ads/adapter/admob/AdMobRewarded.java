/*
 * Loads and shows an AdMob rewarded ad for the SDK's AdsRewarded base and reports each lifecycle
 * event through the base class's notify methods. load posts to the main thread, requests the ad
 * with the application context, and on success stores it in mRewardedAd and attaches paid and
 * full-screen callbacks before signalling load success. show works only while a loaded ad is held.
 * When the ad reports it was shown, the field is cleared, so show returns false until a later load
 * succeeds. destroy just drops the reference.
 */
package com.jalvator.ads.adapter.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class AdMobRewarded extends AdsRewarded<RewardedAd> {

    private final String TAG = AdMobRewarded.class.getSimpleName();
    private RewardedAd mRewardedAd;
    /**
     * Bound to the main looper, so the load request runs on the UI thread whatever thread calls
     * load.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public AdMobRewarded(IAdsAction adsAction) {
        super(adsAction);
    }

    @Override
    public RewardedAd getAdInstance() {
        return mRewardedAd;
    }

    @Override
    public void load(final String adId, Map<String, Object> extInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context rather than an activity, so loading needs no
                // activity.
                final Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
                RewardedAd.load(context, adId,
                        AdMobPlatform.getAdRequestBuilder(context).build(), new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedAd ad) {
                                super.onAdLoaded(ad);
                                // Replaces any ad held from an earlier load.
                                mRewardedAd = ad;

                                // 4: rewarded ad type
                                mRewardedAd.setOnPaidEventListener(adValue -> {
                                    AdLog.d(TAG, "The ad was onPaidEvent.");
                                    // Uses the captured ad rather than the field, so paid events
                                    // still get response info after the field is cleared on show.
                                    AdPaid adPaid = AdMobPlatform.getAdPaid(4, adValue, ad.getResponseInfo());
                                    notifyPaid(adPaid);
                                    onAdReportTaiChi(adPaid);

                                });
                                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        AdLog.e(TAG, "The ad was dismissed.");
                                        notifyClosed();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        AdLog.e(TAG, "The ad failed to show.");
                                        // Passes a fixed SDK code together with AdMob's own error
                                        // code and a message that includes the ad id.
                                        notifyShowError(-4001,adError.getCode(), TAG + " | adId = " + adId + " | " + adError.toString());
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared once shown, so show and
                                        // getMediationAdapterClassName return false and null from
                                        // then on.
                                        mRewardedAd = null;
                                        AdLog.d(TAG, "The ad was shown.");
                                        notifyShowed();
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        notifyClicked();
                                    }
                                });
                                // Logging only; exceptions are caught so that notifyLoadSuccess
                                // still runs.
                                try {
                                    if (mRewardedAd.getResponseInfo()==null) {
                                        AdLog.d(TAG, "onAdLoaded success. Mediation:"+"null");
                                    } else {
                                        AdLog.d(TAG, "onAdLoaded success. Mediation:"+mRewardedAd.getResponseInfo().getMediationAdapterClassName());
                                    }
                                } catch (Exception e) {
                                    AdLog.d(TAG, "onAdLoaded success Exception. "+ e.getMessage());
                                    e.printStackTrace();
                                }
                                // Sent after both callbacks are attached, so a show triggered by
                                // this notification already has them in place.
                                notifyLoadSuccess();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                AdLog.e(TAG, "onAdFailedToLoad errorMsg = " + loadAdError.toString() );
                                notifyLoadFail(-1001, loadAdError.getCode(),"AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString());
                            }
                        });
            }
        });
    }

    @Override
    public void loadWithBid(String adId, BidInfo remoteBidInfo) {

    }

    @Override
    public boolean show(Activity activity) {
        if (mRewardedAd != null && activity != null) {

            // Only the reward amount is forwarded; the reward type is dropped.
            mRewardedAd.show(activity, rewardItem -> {
                notifyEarnedReward(rewardItem.getAmount());
            });
            // True means the show was requested, not that it displayed; show failures arrive later
            // through onAdFailedToShowFullScreenContent.
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (mRewardedAd != null) {
            mRewardedAd = null;
        }
    }


    @Override
    public String getMediationAdapterClassName() {
        if (mRewardedAd == null) {
            AdLog.d("AdMobRewardedAd getMediationAdapterClassName mRewardedAd == null");
            return null;
        }

        if (mRewardedAd.getResponseInfo() == null) {
            AdLog.d("AdMobRewardedAd getMediationAdapterClassName mRewardedAd.getResponseInfo() == null");
            return null;
        }

        try {
            String mediationAdapterClassName = mRewardedAd.getResponseInfo().getMediationAdapterClassName();
            AdLog.d("AdMobRewardedAd getMediationAdapterClassName mRewardedAd.getResponseInfo().getMediationAdapterClassName() : " + mediationAdapterClassName);
            return mediationAdapterClassName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
