/*
 * Stand-in for Meta Audience Network: what native ads share: loading, and the tags that tell the SDK
 * each asset view's role.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import standin.AdNetwork;

public abstract class NativeAdBase implements Ad {
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setContentDescription(tag.name());
            }
        }
    }

    private final String placementId;
    NativeAdListener listener;
    AdNetwork.Fill fill;
    boolean destroyed;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * No media is fetched in this stub, so onMediaDownloaded is never called; Audience Network
     * calls it once the ad's media is cached.
     */
    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        Loads.load(this, config.bid, listener, f -> fill = f);
    }

    /**
     * Only flags the ad in this stub; Audience Network also frees the ad's resources.
     */
    public void destroy() {
        destroyed = true;
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;
        final String bid;

        NativeLoadAdConfig(NativeAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;
        private String bid;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener, bid);
        }
    }
}
