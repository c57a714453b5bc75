/*
 * Stand-in for Google Mobile Ads (AdMob): the banner view. A load fills it on the main looper when the
 * stand-in network (standin.AdNetwork) has an ad for its unit id; it then counts an impression.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdNetwork;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        AdNetwork.post(() -> {
            // With no AdListener, the stub skips the load and getResponseInfo stays null; AdMob
            // loads anyway.
            if (destroyed || adListener == null) {
                return;
            }
            AdNetwork.Fill fill = AdNetwork.find(adUnitId);
            if (fill == null) {
                adListener.onAdFailedToLoad(LoadAdError.noFill(adUnitId));
                return;
            }
            responseInfo = new ResponseInfo();
            adListener.onAdLoaded();
            // Counts the impression at load, not when the banner appears on screen as AdMob does.
            adListener.onAdImpression();
            if (paidListener != null) {
                paidListener.onPaidEvent(AdValue.ofEcpm(fill.price));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
