/*
 * Stand-in for the AppLovin MAX SDK: the native ad loader. Rendering binds the ad's texts into the
 * views the binder names, makes the call to action report clicks, and counts the impression (its
 * revenue). Destroying the loader drops its listeners.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.AdNetwork;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Map<String, String> extras = new HashMap<>();
    private final Set<MaxAd> destroyed = new HashSet<>();
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void loadAd() {
        MaxAd.request(adUnitId, MaxAdFormat.NATIVE, extras, ad -> {
            if (listener != null) {
                listener.onNativeAdLoaded(null, ad);
            }
        }, error -> {
            if (listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, error);
            }
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        MaxNativeAd assets = ad == null ? null : ad.getNativeAd();
        if (assets == null || destroyed.contains(ad)) {
            return false;
        }
        // Only the title, body and call-to-action texts are bound here, and the icon, media and
        // options ids are ignored, unlike the real loader, which fills those views too.
        MaxNativeAdViewBinder binder = view.binder;
        setText(view, binder.titleTextViewId, assets.title);
        setText(view, binder.bodyTextViewId, assets.body);
        setText(view, binder.callToActionButtonId, assets.callToAction);
        View cta = view.findViewById(binder.callToActionButtonId);
        if (cta != null) {
            cta.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNativeAdClicked(ad);
                }
            });
        }
        if (revenueListener != null) {
            AdNetwork.post(() -> revenueListener.onAdRevenuePaid(ad));
        }
        return true;
    }

    private static void setText(View root, int id, String text) {
        View v = root.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    public void destroy(MaxAd ad) {
        destroyed.add(ad);
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
