/*
 * Stand-in for Meta Audience Network: an interstitial ad. Showing a loaded ad plays it through: displayed,
 * impression, dismissed; it shows once.
 */
package com.facebook.ads;

import android.content.Context;

import standin.AdNetwork;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private AdNetwork.Fill fill;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        Loads.load(this, config.bid, listener, f -> fill = f);
    }

    public boolean show() {
        AdNetwork.post(() -> {
            if (listener == null) {
                return;
            }
            if (fill == null || destroyed) {
                listener.onError(this, new AdError(AdError.SHOW_CALLED_BEFORE_LOAD_ERROR_CODE, "Ad not loaded"));
                return;
            }
            fill = null;
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
        return fill != null;
    }

    public void destroy() {
        destroyed = true;
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;
        final String bid;

        InterstitialLoadAdConfig(InterstitialAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;
        private String bid;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener, bid);
        }
    }
}
