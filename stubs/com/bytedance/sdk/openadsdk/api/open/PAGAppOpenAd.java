/*
 * Stand-in for the Pangle SDK: an app open ad. Showing plays it through: showed, dismissed.
 */
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

import standin.AdNetwork;

public class PAGAppOpenAd extends PAGBaseAd<PAGAppOpenAdInteractionListener> {
    PAGAppOpenAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        load(slotId, listener, PAGAppOpenAd::new);
    }

    public void show(Activity activity) {
        play(() -> listener.onAdDismissed());
    }
}
