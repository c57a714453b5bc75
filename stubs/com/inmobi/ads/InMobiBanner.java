/*
 * Stand-in for the InMobi SDK: the banner view. A load fetches and loads an ad for its
 * placement; preloading fetches it first.
 */
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import standin.AdNetwork;

public class InMobiBanner extends RelativeLayout {
    public enum AnimationType {
        ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS, ANIMATION_ALPHA, ROTATE_VERTICAL_AXIS
    }

    private final long placementId;
    private BannerAdEventListener listener;
    private AdMetaInfo metaInfo;
    private AnimationType animationType = AnimationType.ROTATE_HORIZONTAL_AXIS;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAnimationType(AnimationType animationType) {
        // The animation type is only stored and never read in this stub, unlike InMobi, which uses
        // it to animate the transition when the banner refreshes to a new ad.
        this.animationType = animationType;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        fetch(true);
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            public void preload() {
                fetch(false);
            }

            public void load() {
                AdNetwork.post(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (metaInfo == null) {
                        listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(
                                InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "load() called before preload()"));
                    } else {
                        listener.onAdLoadSucceeded(InMobiBanner.this, metaInfo);
                    }
                });
            }
        };
    }

    private void fetch(boolean andLoad) {
        Fetch.fetch(placementId, f -> {
            metaInfo = new AdMetaInfo(f.price);
            if (listener != null) {
                listener.onAdFetchSuccessful(this, metaInfo);
                if (andLoad) {
                    listener.onAdLoadSucceeded(this, metaInfo);
                }
            }
        }, status -> {
            if (listener != null) {
                if (andLoad) {
                    listener.onAdLoadFailed(this, status);
                } else {
                    listener.onAdFetchFailed(this, status);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
