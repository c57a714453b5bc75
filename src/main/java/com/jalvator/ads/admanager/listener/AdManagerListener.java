/*
 * Contract for the eleven events reported to a caller, from load outcome through display, click,
 * reward, close, expiry, paid and banner refresh. AdManagerCallBack implements it and
 * re-dispatches each call through MainThreadExecutor. SimpleAdManagerListener implements every
 * method with an empty body.
 */
package com.jalvator.ads.admanager.listener;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.optActualAd.ad.ActualAd;

public interface AdManagerListener {

    void loadAdSuccess(int adType,String loadadId,OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onUserEarnedReward(int adType,OptAdInfoInner optAdInfo, ActualAd actualAd, int amount);

    void onClickedAd(int adType,OptAdInfoInner optAdInfo, ActualAd actualAd);

    void close(int adType,OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onShowAd(int adType,OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onShowAdError(int adType,OptAdInfoInner optAdInfo, ActualAd actualAd, int adErrorCode, int adPlayErrorCode, String reason);

    void onADPPaid(AdPaid adTpPaid,OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onAdExpired(int adType,OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onBannerRefresh(OptAdInfoInner optAdInfo, ActualAd actualAd);

    /**
     * A failure here carries only the ad type and a reason text, with no numeric code.
     */
    void loadAdFail(int adType, String reason);

    void onNativeAdOpen(OptAdInfoInner optAdInfo, ActualAd actualAd);
}
