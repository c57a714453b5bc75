package com.jalvator.ads.ad.listener;

/**
 * Adds a banner refresh callback to the common ad events.
 */
public interface AdBannerEventListener extends AdEventListener {

    /**
     * called when banner 刷新
     *
     * @param adNetworkType      ADTypeEnum
     * @param platformInstanceId ad network instance id
     */
    void onBannerRefresh(int adNetworkType, String platformInstanceId);

}
