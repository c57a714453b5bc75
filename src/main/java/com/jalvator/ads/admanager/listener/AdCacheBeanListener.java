/*
 * Declares the callbacks for a cached ad: load success, load failure, a load-success timeout, and
 * show, click, reward, close, expiry, paid and banner-refresh events. Most calls carry the ad
 * type, the OptAdInfoInner and the ActualAd involved.
 */
package com.jalvator.ads.admanager.listener;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.optActualAd.ad.ActualAd;

public interface AdCacheBeanListener {

    void loadAdSuccess(int adType, String loadadId, OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onUserEarnedReward(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int amount);

    void onClickedAd(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd);

    void close(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onShowAd(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onShowAdError(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int adErrorCode, int adPlayErrorCode, String reason);

    void onADPPaid(AdPaid adTpPaid, OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onAdExpired(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onBannerRefresh(OptAdInfoInner optAdInfo, ActualAd actualAd);

    /**
     * Unlike AdManagerListener.loadAdFail, this failure carries a numeric error code as well as
     * the reason text.
     */
    void loadAdFail(int adType, int merrorCode, String reason);

    /**
     * Takes no arguments, so an implementation must already know which load it refers to.
     */
    void loadAdSuccessTimeOut();

    void onNativeAdOpen(OptAdInfoInner optAdInfo, ActualAd actualAd);
}
