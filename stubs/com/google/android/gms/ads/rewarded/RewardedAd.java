/*
 * Stand-in for Google Mobile Ads (AdMob): a rewarded ad.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import standin.AdNetwork;

public class RewardedAd extends FullScreenAd {
    private RewardedAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        request(adUnitId, RewardedAd::new, ad -> callback.onAdLoaded((RewardedAd) ad), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Grants the reward at once; AdMob waits until the user has watched the ad.
        play(activity, listener);
    }
}
