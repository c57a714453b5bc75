/*
 * Wraps an InMobi native ad as an AdsNative. load posts work to a main-looper Handler, which
 * creates an InMobiNative with a StrandAdListener, attaches a video listener that only logs, and
 * starts loading. StrandAdListener maps SDK callbacks to the base notify methods. It also keeps
 * the AdMetaInfo from load success so that a later impression can report a paid event. show hands
 * the loaded object and this adapter to a new InmobiNativeAdRender to fill a NativeAdView, and
 * destroy releases the SDK object.
 */
package com.jalvator.ads.adapter.inmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.ads.listeners.VideoEventListener;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class InmobiNativeAd extends AdsNative<InMobiNative> {

    private final String TAG = "InmobiNativeAd";

    private InMobiNative mInMobiNative;
    /**
     * Only logs video and audio events; kept in a field so that destroy can clear it.
     */
    private VideoEventListener videoEventListener;

    /**
     * Bound to the main looper, so load's work always runs on the main thread. Because it is
     * posted, that work runs after the current message even when load is already called there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InmobiNativeAd(IAdsNativeAction iAdsNativeAction) {
        super(iAdsNativeAction);
    }

    @Override
    public void destroy() {
        if (mInMobiNative != null) {
            // The SDK object's own destroy is called before the reference is dropped; the
            // fullscreen adapters only drop their reference.
            mInMobiNative.destroy();
            mInMobiNative = null;
        }
        videoEventListener = null;
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns an empty string, while the interstitial and rewarded adapters return null.
        return "";
    }

    @Override
    public void load(String unitId, Map<String, Object> localExtras) {
        AdLog.d(TAG, "load : " + unitId);

        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
                // Each load gets a new StrandAdListener, so the AdMetaInfo it saves belongs to
                // that load only.
                mInMobiNative = new InMobiNative(context, InMobiUtil.getAdId(unitId), new StrandAdListener());

                videoEventListener = new VideoEventListener() {

                    @Override
                    public void onVideoCompleted(InMobiNative inMobiNative) {
                        super.onVideoCompleted(inMobiNative);
                        AdLog.d(TAG, "Video completed");
                    }

                    @Override
                    public void onVideoSkipped(InMobiNative inMobiNative) {
                        super.onVideoSkipped(inMobiNative);
                        AdLog.d(TAG, "Video skipped");
                    }

                    @Override
                    public void onAudioStateChanged(InMobiNative inMobiNative, boolean b) {
                        super.onAudioStateChanged(inMobiNative, b);
                        AdLog.d(TAG, "Audio state changed");
                    }
                };

                // The video listener is attached before load() so that it covers this ad from the
                // start.
                mInMobiNative.setVideoEventListener(videoEventListener);
                mInMobiNative.load();
            }
        });
    }

    @Override
    public InMobiNative getAdInstance() {
        return mInMobiNative;
    }

    @Override
    public boolean show(NativeAdView nativeAdView) {
        // All three must be present. A null view, a view without a context, or no loaded ad
        // returns false without rendering.
        if (nativeAdView != null && nativeAdView.getContext() != null && mInMobiNative != null) {
            // A new renderer is made on each call and its result becomes show's result; this
            // adapter is passed alongside the SDK object.
            return new InmobiNativeAdRender(mInMobiNative, InmobiNativeAd.this).showNativeAdView(nativeAdView);
        }
        return false;
    }

    @Override
    public void loadWithBid(String bidType, BidInfo bidInfo) {
    }

    private final class StrandAdListener extends NativeAdEventListener {
        /**
         * Set on load success and read on impression. While it is null, an impression reports
         * shown but no paid event.
         */
        AdMetaInfo adMetaInfo;
        StrandAdListener() {
        }

        @Override
        public void onAdLoadSucceeded(InMobiNative inMobiNative, AdMetaInfo adMetaInfo) {
            AdLog.d(TAG, "Strand loaded at position mPosition");
            notifyLoadSuccess();
            this.adMetaInfo = adMetaInfo;
        }

        @Override
        public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
            AdLog.d(TAG, "Ad Load failed  formPosition(" + inMobiAdRequestStatus.getMessage() + ")");
            // Same mapping as the fullscreen adapters: fixed -1001, the ordinal of the status
            // enum, and the SDK message.
            notifyLoadFail(-1001, inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdFetchSuccessful(InMobiNative ad, AdMetaInfo info) {
            AdLog.d(TAG, "onAdFetchSuccessful with bid " + info.getBid());
        }

        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
            AdLog.d(TAG, "Ad fullscreen dismissed.");
            // Leaving fullscreen is the only callback here that reports closed.
            notifyClosed();
        }

        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
            AdLog.d(TAG, "Ad going fullscreen.");
        }

        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
            AdLog.d(TAG, "Ad fullscreen displayed.");
            // Going fullscreen maps to notifyNativeAdOpen, not to showed; showed comes from
            // onAdImpressed.
            notifyNativeAdOpen();
        }

        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
            AdLog.d(TAG, "User left app.");
        }

        public void onAdImpressed(InMobiNative inMobiNative) {
            notifyShowed();
            if (adMetaInfo != null) {
                // Uses constant 3, where the interstitial adapter uses 2 and the rewarded adapter
                // uses 4.
                AdPaid adPaid = InMobiUtil.getAdPaid(adMetaInfo, 3);
                notifyPaid(adPaid);
                onAdReportTaiChi(adPaid);
            }
        }

        public void onAdClicked(InMobiNative inMobiNative) {
            notifyClicked();
        }

        public void onAdStatusChanged(InMobiNative inMobiNative) {
            AdLog.d(TAG, "Ad status changed");
        }

    }
}
