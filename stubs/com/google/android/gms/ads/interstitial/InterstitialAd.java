/*
 * Stand-in for Google Mobile Ads (AdMob): an interstitial ad.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

import standin.AdNetwork;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        request(adUnitId, InterstitialAd::new, ad -> callback.onAdLoaded((InterstitialAd) ad), callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        // Dismisses at once; AdMob dismisses when the user closes the ad.
        play(activity, null);
    }
}
