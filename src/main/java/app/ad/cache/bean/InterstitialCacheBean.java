/*
 * Holds one interstitial ad in the cache. createAd builds it during the CacheBean constructor and
 * wires it to a CacheEventListener that routes events back to this bean.
 */
package app.ad.cache.bean;

import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;

import java.util.UUID;

public class InterstitialCacheBean extends CacheBean<ActualAdInterstitial> {

    public InterstitialCacheBean(Context context,long sessionId, String groupId, String placementId, OptAdInfoInner adInfo,UUID requestId, AdRequestMarker callback) {
        super(context,sessionId,groupId,placementId, adInfo,requestId, callback);
        AdLog.d("InterstitialCacheBean 加载插页缓存 placementId = " + placementId);
    }

    /**
     * Only the platform id and ad id are read. adInfo must be non-null, because this runs before
     * the superclass touches it.
     */
    @Override
    public ActualAdInterstitial createAd(OptAdInfoInner adInfo) {
        return new ActualAdInterstitial(adInfo.getPlatformId(), adInfo.getAdId(),
                new CacheEventListener(this));
    }
}
