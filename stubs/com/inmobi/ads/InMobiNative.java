/*
 * Stand-in for the InMobi SDK: a native ad. Its assets name the placement it was filled for;
 * its primary view counts the impression once it is taken, and a reported click is passed on.
 */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.ads.listeners.VideoEventListener;

import standin.AdNetwork;

public class InMobiNative {
    private final long placementId;
    private final NativeAdEventListener listener;
    private VideoEventListener videoEventListener;
    private AdNetwork.Fill fill;
    private boolean impressed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setVideoEventListener(VideoEventListener listener) {
        this.videoEventListener = listener;
    }

    public void load() {
        Fetch.fetch(placementId, f -> {
            fill = f;
            AdMetaInfo info = new AdMetaInfo(f.price);
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
        }, status -> listener.onAdLoadFailed(this, status));
    }

    /** The stand-in's ads have no icon image. */
    public String getAdIconUrl() {
        return null;
    }

    public String getAdTitle() {
        // Fixed text made from the unit id, not the ad creative's own title.
        return fill == null ? null : "Ad for " + fill.unitId;
    }

    public String getAdDescription() {
        return fill == null ? null : "Native ad of placement " + fill.unitId;
    }

    public String getAdCtaText() {
        return fill == null ? null : "Open";
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (fill == null) {
            return null;
        }
        // An empty frame stands in for the ad content that the SDK renders.
        FrameLayout view = new FrameLayout(context);
        view.setMinimumWidth(width);
        if (!impressed) {
            impressed = true;
            // The impression counts the first time the view is taken, not when it shows on screen.
            AdNetwork.post(() -> listener.onAdImpressed(this));
        }
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (fill != null) {
            AdNetwork.post(() -> listener.onAdClicked(this));
        }
    }

    public void destroy() {
        fill = null;
    }
}
