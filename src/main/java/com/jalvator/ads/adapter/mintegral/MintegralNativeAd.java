/*
 * Adapts Mintegral native handlers to AdsNative. Both load paths run on the main thread through
 * MainThreadExecutor. Each builds SDK properties for the unit, creates a plain or bid handler
 * wrapped in MintegralNative, attaches ad and tracking listeners, and starts the load. onAdLoaded
 * stores the returned campaigns. show later passes them, with the wrapper and this adapter, to
 * MintegralNativeAdRender to fill the NativeAdView. destroy releases the wrapper and clears it.
 */
package com.jalvator.ads.adapter.mintegral;

import android.content.Context;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.jalvator.ads.admanager.MainThreadExecutor;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.List;
import java.util.Map;

public class MintegralNativeAd extends AdsNative<MintegralNative> {

    private MintegralNative mintegralNative;
    /**
     * Null until the first onAdLoaded. It is passed to the renderer as is, so show may hand it
     * null if no load has succeeded.
     */
    private List<Campaign> mCampaigns;

    private final String TAG = "MintegralNativeAd";

    public MintegralNativeAd(IAdsNativeAction adsNativeAction) {
        super(adsNativeAction);
    }

    @Override
    public String getMediationAdapterClassName() {
        return "";
    }

    @Override
    public void load(String adId, Map<String, Object> localExtras) {
        Context act = OptAdGlobalConfig.getInstance().getApplicationContext();

        // mintegralNative is assigned inside this posted task. A getAdInstance call made before
        // the task runs returns the previous wrapper or null.
        MainThreadExecutor.execute(() -> {

            Map<String, Object> properties = MBNativeHandler.getNativeProperties("", adId);
            MBNativeHandler nativeAdHandler = new MBNativeHandler(properties, act);
            mintegralNative = new MintegralNative(nativeAdHandler);
            nativeAdHandler.setAdListener(getNativeAdListener());
            nativeAdHandler.setTrackingListener(getNativeTrackingListener());
            nativeAdHandler.load();
        });
    }

    @Override
    public void loadWithBid(String adId, BidInfo bidInfo) {
        AdLog.d(TAG, "loadWithBid : " + adId + " | payLoad : " + bidInfo.getPayLoad());
        MainThreadExecutor.execute(() -> {

            Context act = OptAdGlobalConfig.getInstance().getApplicationContext();
            // The bid path builds its properties with the plain handler's getNativeProperties for
            // the same unit id.
            Map<String, Object> properties = MBNativeHandler.getNativeProperties("", adId);
            MBBidNativeHandler nativeAdHandler = new MBBidNativeHandler(properties, act);
            mintegralNative = new MintegralNative(nativeAdHandler);
            nativeAdHandler.setAdListener(getNativeAdListener());
            nativeAdHandler.setTrackingListener(getNativeTrackingListener());
            // bidLoad uses the auction's payload rather than the plain load() used by load.
            nativeAdHandler.bidLoad(bidInfo.getPayLoad());
        });
    }

    @Override
    public void destroy() {
        // Clearing the field after release makes a later show return false and a repeated destroy
        // do nothing.
        if (mintegralNative != null) {
            mintegralNative.release();
            mintegralNative = null;
            AdLog.d(TAG, "destroy");
        }
    }

    @Override
    public MintegralNative getAdInstance() {
        return mintegralNative;
    }

    @Override
    public boolean show(NativeAdView adsNativeAdView) {
        // Fails on a null view, a view with no context, or no wrapper. Otherwise the result is
        // whatever the renderer reports.
        if (adsNativeAdView == null || adsNativeAdView.getContext() == null || mintegralNative == null) {
            return false;
        }
        MintegralNativeAdRender mintegralNativeAdRender = new MintegralNativeAdRender(
                mintegralNative, this, mCampaigns);
        return mintegralNativeAdRender.showNativeAdView(adsNativeAdView);
    }

    private NativeListener.NativeAdListener getNativeAdListener() {
        return new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                AdLog.d(TAG, "onAdLoaded");
                // Keeps the SDK's campaign list for show. The int argument is not used.
                mCampaigns = list;
                notifyLoadSuccess();
            }

            @Override
            public void onAdLoadError(String s) {
                AdLog.d(TAG, "onAdLoadError:" + s);
                notifyLoadFail(-1001, -1, s);
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                AdLog.d(TAG, "onAdFramesLoaded: ");
            }

            @Override
            public void onLoggingImpression(int i) {
                AdLog.d(TAG, "onLoggingImpression: " + i);
                // As with the other formats, the impression callback, not show, drives the shown
                // notification and onAdReportTaiChi.
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onAdClick(Campaign campaign) {
                AdLog.d(TAG, "onAdClick");
                notifyClicked();
            }
        };
    }

    private NativeListener.NativeTrackingListener getNativeTrackingListener() {
        return new NativeListener.NativeTrackingListener() {

            @Override
            public void onDownloadProgress(int i) {
                AdLog.d(TAG, "progress----" + i);
            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
                AdLog.d(TAG, "finish---");
            }

            @Override
            public void onDownloadStart(Campaign campaign) {
                AdLog.d(TAG, "start---");
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                AdLog.d(TAG, "onFinishRedirection---" + s);
                // Only a finished redirection reports the native ad as opened. Started and failed
                // redirections are only logged.
                notifyNativeAdOpen();
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {
                AdLog.d(TAG, "onRedirectionFailed---");
            }

            @Override
            public void onStartRedirection(Campaign campaign, String s) {
                AdLog.d(TAG, "onStartRedirection---");
            }

            @Override
            public void onDismissLoading(Campaign campaign) {
                AdLog.d(TAG, "onDismissLoading: ");
            }

            @Override
            public void onShowLoading(Campaign campaign) {
                AdLog.d(TAG, "onShowLoading: ");
            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }
        };
    }

}
