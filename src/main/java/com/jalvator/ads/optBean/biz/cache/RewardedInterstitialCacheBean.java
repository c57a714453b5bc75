/*
 * Caches one rewarded interstitial ad for a placement, with initActualAd supplying the ad object
 * to the base class. showAd sets the position, shows the ad on an Activity and logs the outcome to
 * the statistics layer.
 */
package com.jalvator.ads.optBean.biz.cache;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdRewardedInterstitial;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.UUID;

public class RewardedInterstitialCacheBean extends BaseCacheBean<ActualAdRewardedInterstitial> {

    public RewardedInterstitialCacheBean(Context context, long strategyId, String country, String placementId, OptAdInfoInner optAdInfoInner, UUID errUUid, AdCacheBeanListener listener) {
        super(context, strategyId, country, placementId, optAdInfoInner, errUUid, listener);
        AdLog.d("RewardedInterstitialCacheBean 加载激励插页广告缓存 placementId = " + placementId);
    }

    @Override
    protected ActualAdRewardedInterstitial initActualAd(OptAdInfoInner data) {
        return new ActualAdRewardedInterstitial(data.getPlatformId(), data.getAdId(), getListener());
    }

    /**
     * Reads the cached ad once into a local and sets its position id before show, so the ad
     * carries that position during the show. The success flag is passed only to the event logged
     * with the constant 6 and is not returned to the caller.
     */
    public void showAd(Activity activity, String positionId, OptAdShowListener showListener) {
        ActualAdRewardedInterstitial actualAdRewardedInterstitial = getActualAd();
        actualAdRewardedInterstitial.setPositionId(positionId);
        boolean showSuccess = actualAdRewardedInterstitial.show(activity, showListener);
        AdEventUtil.onManagerShow(strategyId, country, placementId, 6, uuid, optAdInfoInner, positionId, showSuccess);
    }
}
