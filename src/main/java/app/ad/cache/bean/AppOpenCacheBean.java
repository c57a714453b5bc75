/*
 * Holds one app-open ad in the cache. The shared CacheBean constructor calls createAd, which
 * builds the platform ad with a CacheEventListener so that its load and show events flow back into
 * this bean.
 */
package app.ad.cache.bean;

import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;

import java.util.UUID;

public class AppOpenCacheBean extends CacheBean<ActualAdAppOpen> {

    public AppOpenCacheBean(Context context,long sessionId, String groupId, String placementId, OptAdInfoInner adInfo, UUID requestId,AdRequestMarker callback) {
        super(context,sessionId,groupId,placementId, adInfo,requestId, callback);
        AdLog.d("AppOpenCacheBean 加载开屏缓存 placementId = " + placementId);
    }

    /**
     * The superclass constructor calls this before this class's constructor body runs, so adInfo
     * must be non-null. The third argument is always the fixed value 1.
     */
    @Override
    public ActualAdAppOpen createAd(OptAdInfoInner adInfo) {
        return new ActualAdAppOpen(adInfo.getPlatformId(), adInfo.getAdId(),
                1,
                new CacheEventListener(this));
    }
}
