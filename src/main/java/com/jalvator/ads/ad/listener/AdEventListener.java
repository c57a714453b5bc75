/*
 * Callback contract that reports ad loading, display, click, reward, redirect and revenue events.
 * Most callbacks carry the network type, the ad format, the placement id and the ActualAd
 * involved, so one listener can tell apart events from several networks and placements.
 */
package com.jalvator.ads.ad.listener;

import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.optActualAd.ad.ActualAd;

public interface AdEventListener {
    void loadAdSuccess(int adNetworkType, int adType, String placeId, ActualAd actualAd);

    /**
     * Failure callbacks pass a primary error code and a sub code with the message, so a
     * network-specific cause travels with the general one.
     */
    void loadAdFail(int adNetworkType, int adType, String placeId, int errorCode, int subErrorCode, String errorMsg, ActualAd actualAd);

    void loadAdSuccessTimeOut(int adNetworkType, int adType, String placeId, ActualAd actualAd);

    void onAdExpired(int adNetworkType, int adType, String placeId, ActualAd actualAd);

    void close(int adNetworkType, int adType, String placeId, ActualAd actualAd);

    void onShowAd(int adNetworkType, int adType, String placeId, ActualAd actualAd);

    void onShowAdError(int adNetworkType, int adType, String placeId, int errorCode, int subErrorCode, String errorMsg, ActualAd actualAd);

    void onClickedAd(int adNetworkType, int adType, String placeId, ActualAd actualAd);

    /**
     * @param rewardAmount reward amount
     */
    void onUserEarnedReward(int adNetworkType, int adType, String placeId, int rewardAmount,  ActualAd actualAd);

    /**
     * 广告跳转到其他第三方应用（如appstore等）
     *
     * @param adNetworkType ADTypeEnum
     * @param placeId       android platform id
     */
    void onNativeAdOpen(int adNetworkType, String placeId,  ActualAd actualAd);

    /**
     * 收益数据
     *
     * @param adPaid       收益信息
     * @param actualAd 广告数据
     */
    void onADPPaid(AdPaid adPaid, ActualAd actualAd);
}
