/*
 * Builds a native ad view from a caller-supplied layout and shows it in a container. The layout is
 * inflated and its views are found by id and registered on a NativeAdView wrapper. The wrapper
 * then replaces whatever the container held, and the AdsNative object is asked to show the ad on
 * it.
 */
package com.jalvator.ads.optActualAd.nativeadrender;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvator.ads.R;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optAdApi.nativeview.AdIconView;
import com.jalvator.ads.optAdApi.nativeview.MediaView;

public class NativeShowProxy {

    /**
     * Inflates the given layout, binds its views to a NativeAdView, puts it into the container and shows the ad.
     */
    public static boolean showNativeProxy(AdsNative<?> adsNative,
                                       final ViewGroup container, int layoutId) {
        View currentNativeAdView = LayoutInflater.from(container.getContext())
                .inflate(layoutId, null);
        NativeAdView nativeAdView = new NativeAdView(container.getContext());
        // findViewById returns null for any of these ids the layout lacks, and that null is passed
        // on to the matching setter below.
        TextView adTitle = currentNativeAdView.findViewById(R.id.ad_title);
        TextView adDesc = currentNativeAdView.findViewById(R.id.ad_desc);
        Button adButton = currentNativeAdView.findViewById(R.id.ad_btn);
        MediaView adMediaView = currentNativeAdView
                .findViewById(R.id.ad_media);
        AdIconView adIcon = currentNativeAdView
                .findViewById(R.id.ad_icon_media);
        AdIconView adSourceIcon = currentNativeAdView
                .findViewById(R.id.native_privacy_information_icon_image);
        TextView adFalgView = currentNativeAdView.findViewById(R.id.ad_flag);

        // This must come before the layout-param edits below: inflating with a null root leaves
        // the view without layout params, and adding it to the wrapper supplies them.
        nativeAdView.addView(currentNativeAdView);
        nativeAdView.setTitleView(adTitle);
        nativeAdView.setDescView(adDesc);
        nativeAdView.setAdIconView(adIcon);
        nativeAdView.setAdLogoIconView(adSourceIcon);
        nativeAdView.setCallToActionView(adButton);
        nativeAdView.setMediaView(adMediaView);
        nativeAdView.setAdFlagView(adFalgView);

        // Clears earlier content so that a repeated call leaves one ad in the container.
        container.removeAllViews();

        currentNativeAdView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        currentNativeAdView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rl.addRule(RelativeLayout.END_OF);

        container.addView(nativeAdView, rl);

        // The result is whatever the ad object's show reports for this wrapper.
        return adsNative.show(nativeAdView);
    }
}
