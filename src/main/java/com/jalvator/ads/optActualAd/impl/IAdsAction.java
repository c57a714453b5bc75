/*
 * Callbacks through which ad formats report events from load start through showing, clicks,
 * closing, revenue, price and rewards. Load and show failures carry the placement id, an error
 * code and a message.
 */
package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.ad.model.AdPaid;

public interface IAdsAction {

    /**
     * start load ads
     */
    void onAdLoadStart();

    void onADPShowError(int actionAdPlacementId, int code, String msg);

    void onADPLoadSuccess();

    void onADPLoadFail(int actionAdPlacementId, int code, String msg);

    /**
     *  展示成功回调
     */
    void onADPShowed();

    void onAdGetPrice(double v);

    void onAdReportTaiChi(AdPaid adPaid);

    /**
     * @param adPaid AdPaid: 广告收益
     */
    void onADPPaid(AdPaid adPaid);

    void onADPClicked();

    void onADPClosed();

    /**
     * 奖励回调
     */
    void onADPEarnedReward(int placementId);

    /**
     * notify ad expired
     */
    void onAdExpired();
}
