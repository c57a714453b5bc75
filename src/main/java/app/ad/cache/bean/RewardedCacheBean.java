/*
 * Caches one rewarded ad. The constructor passes its arguments to CacheBean and logs the
 * placement, and createAd builds the ActualAdRewarded from the ad info's platform id and ad id,
 * with a CacheEventListener tied to this bean.
 */
package app.ad.cache.bean;

import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;

import java.util.UUID;

/**
 * Cache entry for a rewarded ad; its events go through a CacheEventListener bound to this bean.
 */
public class RewardedCacheBean extends CacheBean<ActualAdRewarded> {

    public RewardedCacheBean(Context context, long sessionId, String groupId, String placementId, OptAdInfoInner adInfo, UUID requestId, AdRequestMarker callback) {
        super(context, sessionId, groupId, placementId, adInfo, requestId, callback);
        AdLog.d("RewardedCacheBean 加载激励缓存 placementId = " + placementId);
    }

    @Override
    public ActualAdRewarded createAd(OptAdInfoInner adInfo) {
        // Each call makes its own listener bound to this bean; no other field of adInfo is read
        // here.
        return new ActualAdRewarded(adInfo.getPlatformId(), adInfo.getAdId(), new CacheEventListener(this));
    }
}
