/*
 * Caches one rewarded ad for a placement, with initActualAd supplying the ad object to the base
 * class. showAd sets the position, shows the ad on an Activity and logs the outcome to the
 * statistics layer.
 */
package com.jalvator.ads.optBean.biz.cache;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.UUID;

public class RewardedCacheBean extends BaseCacheBean<ActualAdRewarded> {

    public RewardedCacheBean(Context context, long strategyId, String country, String placementId, OptAdInfoInner optAdInfoInner, UUID errUUid, AdCacheBeanListener listener) {
        super(context, strategyId, country, placementId, optAdInfoInner, errUUid, listener);
        AdLog.d("RewardedCacheBean 加载激励广告缓存 placementId = " + placementId);
    }

    @Override
    protected ActualAdRewarded initActualAd(OptAdInfoInner data) {
        return new ActualAdRewarded(data.getPlatformId(), data.getAdId(), getListener());
    }

    /**
     * The caller gets no result from this method. The boolean from showRewarded is used only for
     * the show event, which is logged with the constant 4 after the position id has been set.
     */
    public void showAd(Activity activity, String positionId, OptAdShowListener showListener) {
        getActualAd().setPositionId(positionId);
        boolean showSuccess = getActualAd().showRewarded(activity, showListener);
        AdEventUtil.onManagerShow(strategyId, country, placementId, 4, uuid, optAdInfoInner, positionId, showSuccess);
    }
}
