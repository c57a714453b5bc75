/*
 * Bridges AdManagerListener to an abstract class whose hooks are invoked through
 * MainThreadExecutor. One listener instance, held in a field, forwards each of its eleven calls by
 * handing a lambda to MainThreadExecutor. That lambda calls the matching abstract method of the
 * same object with the arguments unchanged. Callers pass getAdManagerListener() to whatever
 * reports ad events and implement the abstract methods to react to them.
 */
package com.jalvator.ads.admanager.listener;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.MainThreadExecutor;
import com.jalvator.ads.optActualAd.ad.ActualAd;

public abstract class AdManagerCallBack {
    /**
     * Created once per instance, so every getAdManagerListener() call returns this same object.
     * Arguments are captured by the lambdas, so the subclass method runs when MainThreadExecutor
     * runs the task, not necessarily on the reporting thread.
     */
    private final AdManagerListener adManagerListener = new AdManagerListener() {

        @Override
        public void loadAdSuccess(int adType, String loadadId, OptAdInfoInner optAdInfo, ActualAd actualAd) {
            // The AdManagerCallBack.this qualifier is required because the anonymous class has a
            // method with the same name and signature. A bare call would invoke itself and recurse
            // instead of reaching the subclass.
            MainThreadExecutor.execute(() -> AdManagerCallBack.this.loadAdSuccess(adType, loadadId, optAdInfo, actualAd));
        }

        @Override
        public void loadAdFail(int adType, String reason) {
            MainThreadExecutor.execute(() -> AdManagerCallBack.this.loadAdFail(adType, reason));
        }

        @Override
        public void close(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {
            MainThreadExecutor.execute(() -> AdManagerCallBack.this.close(adType, optAdInfo, actualAd));
        }

        @Override
        public void onShowAd(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {
            MainThreadExecutor.execute(() -> AdManagerCallBack.this.onShowAd(adType, optAdInfo, actualAd));
        }

        @Override
        public void onShowAdError(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int adErrorCode, int adPlayErrorCode, String reason) {
            MainThreadExecutor.execute(() -> AdManagerCallBack.this.onShowAdError(adType, optAdInfo, actualAd, adErrorCode, adPlayErrorCode, reason));
        }

        @Override
        public void onClickedAd(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {
            MainThreadExecutor.execute(() -> AdManagerCallBack.this.onClickedAd(adType, optAdInfo, actualAd));
        }

        @Override
        public void onNativeAdOpen(OptAdInfoInner optAdInfo, ActualAd actualAd) {
            MainThreadExecutor.execute(() -> AdManagerCallBack.this.onNativeAdOpen(optAdInfo, actualAd));
        }

        @Override
        public void onUserEarnedReward(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int amount) {
            MainThreadExecutor.execute(() -> AdManagerCallBack.this.onUserEarnedReward(adType, optAdInfo, actualAd, amount));
        }

        @Override
        public void onAdExpired(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {
            MainThreadExecutor.execute(() -> AdManagerCallBack.this.onAdExpired(adType, optAdInfo, actualAd));
        }

        @Override
        public void onBannerRefresh(OptAdInfoInner optAdInfo, ActualAd actualAd) {
            MainThreadExecutor.execute(() -> AdManagerCallBack.this.onBannerRefresh(optAdInfo, actualAd));
        }

        @Override
        public void onADPPaid(AdPaid adTpPaid, OptAdInfoInner optAdInfo, ActualAd actualAd) {
            // onADPPaid passes adTpPaid through exactly as received; no field of it is read here.
            MainThreadExecutor.execute(() -> AdManagerCallBack.this.onADPPaid(adTpPaid, optAdInfo, actualAd));
        }
    };

    /**
     * Returns the field rather than a new wrapper, so registering it twice registers one object.
     */
    public AdManagerListener getAdManagerListener() {
        return adManagerListener;
    }

    /**
     * The abstract hooks below receive exactly the values the wrapped listener was given, routed
     * through MainThreadExecutor.
     */
    public abstract void loadAdSuccess(int adType, String loadadId, OptAdInfoInner optAdInfo, ActualAd actualAd);

    public abstract void onUserEarnedReward(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int amount);

    public abstract void onClickedAd(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd);

    public abstract void close(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd);

    public abstract void onShowAd(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd);

    public abstract void onShowAdError(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int adErrorCode, int adPlayErrorCode, String reason);

    /**
     * Has no error code, matching AdManagerListener; the code-bearing variant exists only in
     * AdCacheBeanListener.
     */
    public abstract void loadAdFail(int adType, String reason);

    public abstract void onNativeAdOpen(OptAdInfoInner optAdInfo, ActualAd actualAd);

    public abstract void onAdExpired(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd);

    public abstract void onBannerRefresh(OptAdInfoInner optAdInfo, ActualAd actualAd);

    public abstract void onADPPaid(AdPaid adTpPaid, OptAdInfoInner optAdInfo, ActualAd actualAd);
}
