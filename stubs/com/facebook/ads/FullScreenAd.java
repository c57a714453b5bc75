/*
 * Stand-in for Meta Audience Network: what its interstitial and rewarded video ads share. A
 * loaded ad shows once, on the main looper; showing before load (or after destroy) is an error.
 */
package com.facebook.ads;

import standin.AdNetwork;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    L listener;
    private AdNetwork.Fill fill;
    private boolean destroyed;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    void load(L listener, String bid) {
        this.listener = listener;
        Loads.load(this, bid, listener, f -> fill = f);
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
            played();
        });
        return fill != null;
    }

    /** The events of one showing. */
    abstract void played();

    public void destroy() {
        destroyed = true;
    }
}
