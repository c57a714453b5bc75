/*
 * Wraps an optional outer AdManagerListener and an optional follow-up Runnable. As an
 * AdManagerCallBack, each event arrives through MainThreadExecutor and is passed unchanged to the
 * outer listener when one is set. Only the two load outcomes, loadAdSuccess and loadAdFail, also
 * run the Runnable, after the outer listener has been told. This lets the next step start once a
 * load attempt finishes, whether it succeeded or not.
 */
package com.jalvator.ads.admanager.listener;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.optActualAd.ad.ActualAd;

public class SimpleSingleUseLister extends AdManagerCallBack {
    /**
     * May be null; every forwarding method checks it, so a null listener simply drops events.
     */
    private final AdManagerListener outListener;
    /**
     * May be null; it runs on every loadAdSuccess or loadAdFail call it receives.
     */
    private final Runnable nextRunnable;

    public SimpleSingleUseLister(AdManagerListener outListener, Runnable nextRunnable) {
        this.outListener = outListener;
        this.nextRunnable = nextRunnable;
    }

    @Override
    public void loadAdSuccess(int adType, String loadadId, OptAdInfoInner optAdInfo, ActualAd actualAd) {
        if (outListener != null){
            outListener.loadAdSuccess(adType,loadadId,optAdInfo,actualAd);
        }
        // Runs after the outer listener, so that listener sees the load result before the next
        // step begins.
        if (nextRunnable != null){
            nextRunnable.run();
        }
    }

    @Override
    public void onUserEarnedReward(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int amount) {
        // Display-phase events like this one only forward; they never run nextRunnable.
        if (outListener != null){
            outListener.onUserEarnedReward(adType,optAdInfo,actualAd,amount);
        }
    }

    @Override
    public void onClickedAd(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {
        if (outListener != null){
            outListener.onClickedAd(adType,optAdInfo,actualAd);
        }
    }

    @Override
    public void close(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {
        if (outListener != null){
            outListener.close(adType,optAdInfo,actualAd);
        }
    }

    @Override
    public void onShowAd(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {
        if (outListener != null){
            outListener.onShowAd(adType,optAdInfo,actualAd);
        }
    }

    @Override
    public void onShowAdError(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int adErrorCode, int adPlayErrorCode, String reason) {
        if (outListener != null){
            outListener.onShowAdError(adType,optAdInfo,actualAd,adErrorCode,adPlayErrorCode,reason);
        }
    }

    @Override
    public void loadAdFail(int adType, String reason) {
        if (outListener != null){
            outListener.loadAdFail(adType,reason);
        }
        // A failure also runs the Runnable, so a chain waiting on it continues even when this load
        // fails.
        if (nextRunnable != null){
            nextRunnable.run();
        }
    }

    @Override
    public void onNativeAdOpen(OptAdInfoInner optAdInfo, ActualAd actualAd) {
        if (outListener != null){
            outListener.onNativeAdOpen(optAdInfo,actualAd);
        }
    }

    @Override
    public void onAdExpired(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {
        if (outListener != null){
            outListener.onAdExpired(adType,optAdInfo,actualAd);
        }
    }

    @Override
    public void onBannerRefresh(OptAdInfoInner optAdInfo, ActualAd actualAd) {
        if (outListener != null){
            outListener.onBannerRefresh(optAdInfo,actualAd);
        }
    }

    @Override
    public void onADPPaid(AdPaid adTpPaid, OptAdInfoInner optAdInfo, ActualAd actualAd) {
        // The paid event is forwarded as is; like the other non-load events, it does not touch
        // nextRunnable.
        if (outListener != null){
            outListener.onADPPaid(adTpPaid,optAdInfo,actualAd);
        }
    }
}
