/*
 * Holds one interstitial ad instance as a cache entry. The base constructor builds an
 * ActualAdInterstitial wired to the shared event listener. showInterstitialAd sets the caller's
 * position, shows the ad on the activity with the clickable flag and records a show event typed as
 * interstitial. The returned value doubles as the render view. It is null when the ad could not be
 * shown, which also becomes the event's failure flag.
 */
package com.jalvator.ads.optBean.biz.cache;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

public class InterstitialCacheBean extends BaseCacheBean<ActualAdInterstitial> {

    public InterstitialCacheBean(Context context, long strategyId, String country, String placementId, OptAdInfoInner optAdInfoInner, UUID uuid, AdCacheBeanListener adCacheBeanListener) {
        super(context, strategyId, country, placementId, optAdInfoInner, uuid, adCacheBeanListener);
        AdLog.d("InterstitialCacheBean 加载插页缓存 placementId = " + placementId);
    }

    public IRenderView showInterstitialAd(Activity context, String positionId, boolean clickable, OptAdShowListener listener) {
        // The position is stored on the instance first, so it is already set when showInterstitial
        // runs.
        getActualAd().setPositionId(positionId);
        ActualAdInterstitial actualAdInterstitial = getActualAd().showInterstitial(context, clickable, listener);
        // 2: interstitial ad type
        AdEventUtil.onManagerShow(strategyId, country, placementId, 2, uuid, optAdInfoInner, positionId, actualAdInterstitial != null);
        return actualAdInterstitial;
    }

    @Override
    protected ActualAdInterstitial initActualAd(OptAdInfoInner optAdInfoInner) {
        // Uses getListener, so unlike the banner no refresh callback is forwarded for this
        // instance.
        return new ActualAdInterstitial(optAdInfoInner.getPlatformId(), optAdInfoInner.getAdId(), getListener());
    }
}
