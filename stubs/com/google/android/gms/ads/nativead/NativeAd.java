/*
 * Stand-in for Google Mobile Ads (AdMob): a native ad. Its assets name the unit it was filled for; binding
 * it to a NativeAdView counts an impression and pays.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import standin.AdNetwork;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        /**
         * A flat colour stands in for the advertiser's icon image.
         */
        private final Drawable drawable = new ColorDrawable(0xFF2DAEC9);

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final AdNetwork.Fill fill;
    private final AdListener adListener;
    private final AdValue value;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private OnPaidEventListener paidListener;
    private boolean destroyed;

    public NativeAd(AdNetwork.Fill fill, AdListener adListener, AdValue value) {
        this.fill = fill;
        this.adListener = adListener;
        this.value = value;
    }

    /**
     * Fixed text built from the unit id, where AdMob returns the advertiser's headline; body and
     * call to action work the same way.
     */
    public String getHeadline() {
        return "Ad for " + fill.unitId;
    }

    public String getBody() {
        return "Native ad of unit " + fill.unitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return new Image();
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (destroyed) {
            return;
        }
        AdNetwork.post(() -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(value);
            }
        });
    }
}
