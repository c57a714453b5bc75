/*
 * Stand-in for the Pangle SDK: the assets of a native ad: texts naming the slot it was filled
 * for, a media view and an ad logo; no icon image to fetch.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.AdNetwork;

public class PAGNativeAdData {
    private final AdNetwork.Fill fill;
    private final View mediaView;
    private final View adLogoView;

    PAGNativeAdData(AdNetwork.Fill fill, Context context) {
        this.fill = fill;
        mediaView = new FrameLayout(context);
        mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView logo = new TextView(context);
        logo.setText("AD");
        adLogoView = logo;
    }

    public String getTitle() {
        return "Ad for " + fill.unitId;
    }

    public String getDescription() {
        return "Native ad of slot " + fill.unitId;
    }

    public String getButtonText() {
        return "Open";
    }

    public View getMediaView() {
        return mediaView;
    }

    public PAGImageItem getIcon() {
        return null;
    }

    public View getAdLogoView() {
        return adLogoView;
    }
}
