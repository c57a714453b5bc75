/*
 * Stand-in for Meta Audience Network: the banner view. It counts the impression when it is put on
 * screen after loading.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import standin.AdNetwork;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private AdNetwork.Fill fill;
    private boolean destroyed;

    /**
     * The ad size is ignored in this stub, unlike in Audience Network.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Logs on each attach after a load, so re-attaching logs again and attaching
                // before the load ends never logs; Audience Network logs once when the banner is
                // on screen.
                if (fill != null && !destroyed && listener != null) {
                    AdNetwork.post(() -> listener.onLoggingImpression(AdView.this));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        Loads.load(this, config.bid, listener, f -> fill = f);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public static class AdViewLoadConfig {
        final AdListener listener;
        final String bid;

        AdViewLoadConfig(AdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public class AdViewLoadConfigBuilder {
        private AdListener listener;
        private String bid;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener, bid);
        }
    }
}
