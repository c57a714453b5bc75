/*
 * Stand-in for the InMobi SDK: an interstitial (or rewarded) ad. A load fetches and loads;
 * showing plays it through: will display, displayed, the reward when the placement has one,
 * dismissed. It shows once.
 */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

import standin.AdNetwork;

public class InMobiInterstitial {
    private final long placementId;
    private InterstitialAdEventListener listener;
    private AdNetwork.Fill fill;
    private AdMetaInfo metaInfo;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        fetch(this::loaded);
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            public void preload() {
                fetch(null);
            }

            public void load() {
                if (fill == null) {
                    AdNetwork.post(() -> {
                        if (listener != null) {
                            listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(
                                    InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "load() called before preload()"));
                        }
                    });
                } else {
                    AdNetwork.post(InMobiInterstitial.this::loaded);
                }
            }
        };
    }

    private void fetch(Runnable then) {
        Fetch.fetch(placementId, f -> {
            fill = f;
            metaInfo = new AdMetaInfo(f.price);
            if (listener != null) {
                listener.onAdFetchSuccessful(this, metaInfo);
            }
            if (then != null) {
                then.run();
            }
        }, status -> {
            if (listener != null) {
                if (then == null) {
                    listener.onAdFetchFailed(this, status);
                } else {
                    listener.onAdLoadFailed(this, status);
                }
            }
        });
    }

    private void loaded() {
        ready = true;
        if (listener != null) {
            listener.onAdLoadSucceeded(this, metaInfo);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        AdNetwork.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onAdDisplayFailed(this);
                return;
            }
            ready = false;
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this, metaInfo);
            // The reward map has one fixed key, reward, holding the fill's amount; the SDK's map
            // comes from rewards set for the placement.
            if (fill.reward > 0) {
                Map<Object, Object> rewards = new HashMap<>();
                rewards.put("reward", fill.reward);
                listener.onRewardsUnlocked(this, rewards);
            }
            // Dismissed right after display, with no screen shown; in the SDK the ad stays up
            // until the user closes it.
            listener.onAdDismissed(this);
        });
    }
}
