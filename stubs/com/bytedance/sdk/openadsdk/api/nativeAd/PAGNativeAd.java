/*
 * Stand-in for the Pangle SDK: a native ad. Registering its views counts the impression; a click on a clickable view is reported.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.List;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

import standin.AdNetwork;

public class PAGNativeAd extends PAGBaseAd<PAGNativeAdInteractionListener> {
    PAGNativeAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public static void loadAd(String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        load(slotId, listener, PAGNativeAd::new);
    }

    public PAGNativeAdData getNativeAdData() {
        return new PAGNativeAdData(fill, PAGSdk.context());
    }

    public void registerViewForInteraction(ViewGroup container, List<View> creativeViews, List<View> clickableViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        setAdInteractionListener(listener);
        // Creative views and the dislike view are ignored in this stub; Pangle also handles clicks
        // on them.
        for (View v : clickableViews) {
            v.setOnClickListener(c -> listener.onAdClicked());
        }
        play(null);
    }
}
