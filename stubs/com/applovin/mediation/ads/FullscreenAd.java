/*
 * Stand-in for the AppLovin MAX SDK: what its interstitial and rewarded ads share. Showing a loaded
 * ad plays it through on the main looper: displayed, revenue, the reward (rewarded ads), hidden.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

import standin.AdNetwork;

abstract class FullscreenAd<L extends MaxAdListener> {
    final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extras = new HashMap<>();
    private MaxAdRevenueListener revenueListener;
    L listener;
    private MaxAd loaded;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void loadAd() {
        MaxAd.request(adUnitId, format, extras, ad -> {
            if (destroyed) {
                return;
            }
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

    public boolean isReady() {
        return loaded != null && !destroyed;
    }

    public void showAd() {
        MaxAd ad = loaded;
        loaded = null;
        AdNetwork.post(() -> {
            if (listener == null) {
                return;
            }
            if (ad == null || destroyed) {
                listener.onAdDisplayFailed(ad, new MaxError(MaxError.AD_NOT_READY, "Ad not ready"));
                return;
            }
            // Display, revenue, any reward and hidden all fire in one posted task in this stub,
            // with no wait and no click event, unlike the real SDK, where onAdHidden comes only
            // once the user closes the full-screen ad.
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            played(ad);
            listener.onAdHidden(ad);
        });
    }

    /** What the ad does between display and hide. */
    void played(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
