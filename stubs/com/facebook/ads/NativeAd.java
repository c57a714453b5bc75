/*
 * Stand-in for Meta Audience Network: a native ad. Its assets name the placement it was filled for;
 * registering its views counts the impression, and a click on a clickable view is reported.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

import standin.AdNetwork;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdvertiserName() {
        return fill == null ? null : "Ad for " + fill.unitId;
    }

    public String getAdBodyText() {
        return fill == null ? null : "Native ad of placement " + fill.unitId;
    }

    public String getAdCallToAction() {
        return fill == null ? null : "Open";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        if (fill == null || destroyed) {
            return;
        }
        for (View v : clickableViews) {
            if (v != null) {
                v.setOnClickListener(c -> listener.onAdClicked(this));
            }
        }
        AdNetwork.post(() -> listener.onLoggingImpression(this));
    }
}
