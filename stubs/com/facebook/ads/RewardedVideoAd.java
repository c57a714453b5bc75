/*
 * Stand-in for Meta Audience Network: a rewarded video ad. Showing a loaded ad plays it through:
 * impression, completed (the reward), closed; it shows once.
 */
package com.facebook.ads;

import android.content.Context;

import standin.AdNetwork;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private AdNetwork.Fill fill;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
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
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return fill != null;
    }

    public void destroy() {
        destroyed = true;
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;
        final String bid;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;
        private String bid;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        /** The stand-in has no media cache to fail on. */
        public RewardedVideoAdLoadConfigBuilder withFailOnCacheFailureEnabled(boolean enabled) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener, bid);
        }
    }
}
