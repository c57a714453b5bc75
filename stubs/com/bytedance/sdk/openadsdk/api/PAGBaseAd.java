/*
 * Stand-in for the Pangle SDK: what all its ads share: loading from the stand-in network
 * (standin.AdNetwork) after init, on the main looper; the price in the media extra info; the
 * bidding win or loss notice (kept as the notice sent); showing once.
 */
package com.bytedance.sdk.openadsdk.api;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import standin.AdNetwork;

public abstract class PAGBaseAd<L extends PAGAdInteractionListener> {
    protected final AdNetwork.Fill fill;
    protected L listener;
    private boolean shown;
    private String notice;

    protected PAGBaseAd(AdNetwork.Fill fill) {
        this.fill = fill;
    }

    protected static <T> void load(String slotId, PAGLoadListener<T> listener, Function<AdNetwork.Fill, T> make) {
        AdNetwork.post(() -> {
            if (!PAGSdk.isInitSuccess()) {
                listener.onError(-1, "Pangle SDK is not initialized");
                return;
            }
            AdNetwork.Fill fill = AdNetwork.find(slotId);
            if (fill == null) {
                listener.onError(20001, "no fill");
            } else {
                listener.onAdLoaded(make.apply(fill));
            }
        });
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", fill.price);
        return info;
    }

    public void win(Double auctionPrice) {
        notice = "win " + auctionPrice;
    }

    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        notice = "loss " + auctionPrice + " " + lossReason + " " + winBidder;
    }

    /** Plays one showing on the main looper: showed, then {@code rest}, once only. */
    protected void play(Runnable rest) {
        boolean again = shown;
        shown = true;
        AdNetwork.post(() -> {
            if (listener == null || again) {
                return;
            }
            listener.onAdShowed();
            if (rest != null) {
                rest.run();
            }
        });
    }
}
