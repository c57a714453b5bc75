/*
 * Wraps an Audience Network NativeAd as a framework native ad. load and loadWithBid create a new
 * NativeAd from the application context and placement ID, and the bid variant adds the bid
 * payload. AdCallBackHandler forwards load, error and click events to the base class. show hands
 * the ad to FaceBookNativeAdRender, which fills and registers the caller's NativeAdView.
 */
package com.jalvator.ads.adapter.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class FaceBookNativeAd extends AdsNative<NativeAd> {
    private final String TAG = FaceBookNativeAd.class.getSimpleName();

    private NativeAd mNativeAd;

    public FaceBookNativeAd(IAdsNativeAction adsNativeAction) {
        super(adsNativeAction);
    }

    @Override
    public void destroy() {
        // Destroying also clears the field, so show returns false until another load.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public void load(String thirdADId, Map<String, Object> adConfig) {
        AdLog.d(TAG, "load : " + thirdADId);
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        mNativeAd = new NativeAd(applicationContext, thirdADId);
        NativeAdListener nativeAdListener = new AdCallBackHandler();
        NativeAdBase.NativeLoadAdConfig nativeLoadAdConfig = mNativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();
        mNativeAd.loadAd(nativeLoadAdConfig);
    }

    @Override
    public void loadWithBid(String thirdADId, BidInfo bidInfo) {
        AdLog.d(TAG+" loadWithBid : "+thirdADId+" | bidInfo.getBidid() :"+bidInfo.getPayLoad());
        Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
        mNativeAd = new NativeAd(applicationContext, thirdADId);
        NativeAdListener nativeAdListener = new AdCallBackHandler();
        // withBid makes the SDK load the ad of this bid's payload.
        NativeAdBase.NativeLoadAdConfig nativeLoadAdConfig = mNativeAd.buildLoadAdConfig().withBid(bidInfo.getPayLoad()).withAdListener(nativeAdListener).build();
        mNativeAd.loadAd(nativeLoadAdConfig);
    }

    @Override
    public NativeAd getAdInstance() {
        return mNativeAd;
    }

    @Override
    public boolean show(NativeAdView adView) {
        // Without a view, a view context or an ad there is nothing to render, so show returns
        // false without reporting.
        if (adView == null || adView.getContext() == null || mNativeAd == null) {
            return false;
        }
        // A new render is built for every show. Showed and the TaiChi report are sent before
        // rendering, so they go out even when the render returns false.
        FaceBookNativeAdRender nativeAdRender = new FaceBookNativeAdRender(mNativeAd, this);
        notifyShowed();
        onAdReportTaiChi();
        return nativeAdRender.showNativeAdView(adView);
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns an empty string, where the banner and interstitial wrappers return null.
        return "";
    }

    private class AdCallBackHandler implements NativeAdListener {

        @Override
        public void onMediaDownloaded(Ad ad) {
            AdLog.i(TAG, "onMediaDownloaded: ");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Errors use the fixed code -1001 with the SDK's error code and message.
            notifyLoadFail(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            notifyLoadSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            AdLog.i(TAG, "onLoggingImpression: ");
        }
    }

}
