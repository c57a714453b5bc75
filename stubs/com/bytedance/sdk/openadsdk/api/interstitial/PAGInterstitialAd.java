/*
 * Stand-in for the Pangle SDK: an interstitial ad. Showing plays it through: showed, dismissed.
 */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

import standin.AdNetwork;

public class PAGInterstitialAd extends PAGBaseAd<PAGInterstitialAdInteractionListener> {
    PAGInterstitialAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        load(slotId, listener, PAGInterstitialAd::new);
    }

    public void show(Activity activity) {
        play(() -> listener.onAdDismissed());
    }
}
