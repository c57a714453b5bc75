/*
 * Stand-in for Meta Audience Network: how its ads load. A load with a bid takes the ad the bid payload
 * names (its placement must match); one without asks the stand-in network (standin.AdNetwork) for
 * the placement. The answer comes on the main looper.
 */
package com.facebook.ads;

import java.util.function.Consumer;

import standin.AdNetwork;

final class Loads {
    private Loads() {
    }

    static void load(Ad ad, String bid, AdListener listener, Consumer<AdNetwork.Fill> loaded) {
        AdNetwork.post(() -> {
            AdNetwork.Fill fill = bid == null ? AdNetwork.find(ad.getPlacementId()) : AdNetwork.byToken(bid);
            if (fill == null || !fill.unitId.equals(ad.getPlacementId())) {
                if (listener != null) {
                    listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
                return;
            }
            loaded.accept(fill);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }
}
