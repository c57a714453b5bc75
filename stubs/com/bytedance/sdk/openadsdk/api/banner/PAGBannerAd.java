/*
 * Stand-in for the Pangle SDK: a banner ad. Its view counts the impression when put on screen.
 */
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

import standin.AdNetwork;

public class PAGBannerAd extends PAGBaseAd<PAGBannerAdInteractionListener> {
    PAGBannerAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        load(slotId, listener, PAGBannerAd::new);
    }

    private View bannerView;

    public View getBannerView() {
        if (bannerView == null) {
            // An empty layout with no creative drawn in this stub, unlike the real banner view,
            // which shows the ad.
            bannerView = new FrameLayout(PAGSdk.context());
            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    play(null);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return bannerView;
    }

    public void destroy() {
        listener = null;
    }
}
