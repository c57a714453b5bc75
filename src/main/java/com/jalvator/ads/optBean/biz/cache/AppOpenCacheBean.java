/*
 * Wraps one app-open ad instance as a cache entry. The base constructor builds an ActualAdAppOpen
 * through initActualAd. showAd tags the instance with the caller's position, shows it on the given
 * activity and records a show event with the display's success flag. Load and show callbacks from
 * the instance flow through the base class's shared event listener.
 */
package com.jalvator.ads.optBean.biz.cache;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.UUID;

public class AppOpenCacheBean extends BaseCacheBean<ActualAdAppOpen>  {

    /**
     * Runs after the base constructor has already created and configured the ad instance, so only
     * logging is left here.
     */
    public AppOpenCacheBean(Context context, long strategyId, String country, String placementId, OptAdInfoInner optAdInfoInner, UUID uuid, AdCacheBeanListener adCacheBeanListener) {
        super(context, strategyId, country, placementId, optAdInfoInner, uuid, adCacheBeanListener);
        AdLog.d("AppOpenCacheBean 加载开屏缓存 placementId = " + placementId);
    }

    public void showAd(Activity activity, String positionId, OptAdShowListener listener) {
        // The position is stored before showAd so the instance already holds it when display
        // starts.
        getActualAd().setPositionId(positionId);
        boolean success = getActualAd().showAd(activity, listener);
        // 5: app open ad type
        AdEventUtil.onManagerShow(strategyId, country, placementId, 5, uuid, optAdInfoInner, positionId, success);
    }

    @Override
    protected ActualAdAppOpen initActualAd(OptAdInfoInner optAdInfoInner) {
        // Uses getListener, so this instance has no banner refresh callback. The literal 1 is
        // passed to the instance unchanged.
        return new ActualAdAppOpen(optAdInfoInner.getPlatformId(), optAdInfoInner.getAdId(), 1, getListener());
    }
}
