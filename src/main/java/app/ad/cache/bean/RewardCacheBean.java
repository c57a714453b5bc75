/*
 * Caches one rewarded interstitial ad. The constructor passes its arguments to CacheBean and logs
 * the placement, and createAd builds the ActualAdRewardedInterstitial from the ad info's platform
 * id and ad id, with a CacheEventListener tied to this bean.
 */
package app.ad.cache.bean;

import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdRewardedInterstitial;

import java.util.UUID;

/**
 * Cache entry for a rewarded interstitial ad; its events go through a CacheEventListener bound to
 * this bean.
 */
public class RewardCacheBean extends CacheBean<ActualAdRewardedInterstitial> {

    public RewardCacheBean(Context context, long sessionId, String groupId, String placementId, OptAdInfoInner adInfo, UUID requestId, AdRequestMarker callback) {
        super(context, sessionId, groupId, placementId, adInfo, requestId, callback);
        AdLog.d("RewardCacheBean 加载激励插页缓存 placementId = " + placementId);
    }

    @Override
    public ActualAdRewardedInterstitial createAd(OptAdInfoInner adInfo) {
        // Only the platform id and ad id choose the ad; the rest of adInfo is not read here, and
        // each call makes its own listener.
        return new ActualAdRewardedInterstitial(adInfo.getPlatformId(), adInfo.getAdId(), new CacheEventListener(this));
    }
}
