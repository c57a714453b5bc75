/*
 * Empty no-op methods for a subset of ad events, so a subclass can override only the ones it
 * needs. These overloads lack the ActualAd parameter of AdEventListener and so do not implement
 * its methods; a concrete subclass must still implement every interface callback.
 */
package com.jalvator.ads.ad.listener;

import com.jalvator.ads.ad.model.AdPaid;

public abstract class AdEventLoadListener implements AdEventListener {

    public void close(int adNetworkType, int adType, String placeId) {
    }

    public void onShowAd(int adNetworkType, int adType, String placeId) {
    }

    public void onAdExpired(int adNetworkType, int adType, String placeId) {
    }

    public void onClickedAd(int adNetworkType, int adType, String placeId) {
    }

    /**
     * @param rewardAmount reward amount
     */
    public void onUserEarnedReward(int adNetworkType, int adType, String placeId, int rewardAmount) {
    }

    /**
     * 广告跳转到其他第三方应用（如appstore等）
     *
     * @param adNetworkType ADTypeEnum
     * @param placeId       android platform id
     */
    public void onNativeAdOpen(int adNetworkType, String placeId) {
    }

    /**
     * 收益数据
     *
     * @param adPaid 收益信息
     */
    public void onADPPaid(AdPaid adPaid) {
    }
}
