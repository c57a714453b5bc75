/*
 * Holds one banner ad in the cache. The ad is sized from adInfo's banner size and listens through
 * a BannerCacheListener, which also forwards banner refresh events.
 */
package app.ad.cache.bean;

import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;

import java.util.UUID;

public class BannerCacheBean extends CacheBean<ActualAdBanner> {

    public BannerCacheBean(Context context,long sessionId,String groupId, String placementId, OptAdInfoInner adInfo, UUID requestId, AdRequestMarker callback) {
        super(context,sessionId,groupId,placementId, adInfo,requestId, callback);
        if (adInfo != null) {
            adInfo.getBannerSize();
        }
        AdLog.d("BannerCacheBean 加载banner缓存 placementId = " + placementId);
    }

    /**
     * This runs inside the superclass constructor, before this class's own body and its null
     * check. So adInfo must already be non-null here.
     */
    @Override
    public ActualAdBanner createAd(OptAdInfoInner adInfo) {
        return new ActualAdBanner(adInfo.getPlatformId(), adInfo.getAdId(),
                adInfo.getBannerSize(),
                createBannerListener());
    }
}
