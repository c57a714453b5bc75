/*
 * Stand-in for the Pangle SDK: a rewarded ad. Showing plays it through: showed, the reward of the fill, dismissed.
 */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

import standin.AdNetwork;

public class PAGRewardedAd extends PAGBaseAd<PAGRewardedAdInteractionListener> {
    PAGRewardedAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        load(slotId, listener, PAGRewardedAd::new);
    }

    public void show(Activity activity) {
        play(() -> {
            listener.onUserEarnedReward(new PAGRewardItem(fill.reward, "reward"));
            listener.onAdDismissed();
        });
    }
}
