/*
 * Implements every AdManagerListener method with an empty body. A caller can subclass it and
 * override only the events it needs. Any event that is not overridden is silently ignored.
 */
package com.jalvator.ads.admanager.listener;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.optActualAd.ad.ActualAd;

public class SimpleAdManagerListener implements AdManagerListener {
    /**
     * With no override, a successful load, including its loadadId and ActualAd, is dropped.
     */
    @Override
    public void loadAdSuccess(int adType, String loadadId, OptAdInfoInner optAdInfo, ActualAd actualAd) {

    }

    @Override
    public void onUserEarnedReward(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int amount) {

    }

    @Override
    public void onClickedAd(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {

    }

    @Override
    public void close(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {

    }

    @Override
    public void onShowAd(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {

    }

    @Override
    public void onShowAdError(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int adErrorCode, int adPlayErrorCode, String reason) {

    }

    /**
     * The AdPaid object is ignored here, so paid events go unrecorded unless a subclass overrides
     * this.
     */
    @Override
    public void onADPPaid(AdPaid adTpPaid, OptAdInfoInner optAdInfo, ActualAd actualAd) {

    }

    @Override
    public void onAdExpired(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd) {

    }

    @Override
    public void onBannerRefresh(OptAdInfoInner optAdInfo, ActualAd actualAd) {

    }

    /**
     * An empty body means load failures go unreported unless overridden.
     */
    @Override
    public void loadAdFail(int adType, String reason) {

    }

    @Override
    public void onNativeAdOpen(OptAdInfoInner optAdInfo, ActualAd actualAd) {

    }
}
