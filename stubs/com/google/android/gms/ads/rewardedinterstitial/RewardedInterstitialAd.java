/*
 * Stand-in for Google Mobile Ads (AdMob): a rewarded interstitial ad.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import standin.AdNetwork;

public class RewardedInterstitialAd extends FullScreenAd {
    private RewardedInterstitialAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        request(adUnitId, RewardedInterstitialAd::new, ad -> callback.onAdLoaded((RewardedInterstitialAd) ad), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The reward comes with no viewing, whereas AdMob grants it only after the user watches
        // the ad.
        play(activity, listener);
    }
}
