/*
 * Stand-in for the AppLovin MAX SDK: the banner / MREC view. A load fills it; the impression (and
 * its revenue) counts when it is put on screen.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

import standin.AdNetwork;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final Map<String, String> extras = new HashMap<>();
    private MaxAdRevenueListener revenueListener;
    private MaxAdViewAdListener listener;
    private MaxAd loaded;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                MaxAd ad = loaded;
                if (ad != null && !destroyed && revenueListener != null) {
                    AdNetwork.post(() -> revenueListener.onAdRevenuePaid(ad));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public MaxAdFormat getAdFormat() {
        return adFormat;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void loadAd() {
        MaxAd.request(adUnitId, adFormat, extras, ad -> {
            if (destroyed) {
                return;
            }
            // The ad is only stored here, and nothing is drawn into the view, unlike the real
            // MaxAdView, which shows the loaded creative.
            loaded = ad;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }, error -> {
            if (!destroyed && listener != null) {
                listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    /**
     * This only sets a flag that nothing reads, so this stub never reloads by itself, unlike the
     * real MaxAdView, which by default refreshes its ad on a timer.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
