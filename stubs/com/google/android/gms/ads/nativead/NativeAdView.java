/*
 * Stand-in for Google Mobile Ads (AdMob): the view that holds a native ad's asset views. Setting the ad
 * records its impression.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View advertiserView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View v) {
        headlineView = v;
    }

    public void setBodyView(View v) {
        bodyView = v;
    }

    public void setCallToActionView(View v) {
        callToActionView = v;
    }

    public void setIconView(View v) {
        iconView = v;
    }

    public void setAdvertiserView(View v) {
        advertiserView = v;
    }

    public void setMediaView(MediaView v) {
        mediaView = v;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        ad.recordImpression();
    }

    /** The stand-in draws no AdChoices overlay. */
    public View getAdChoicesView() {
        return null;
    }
}
