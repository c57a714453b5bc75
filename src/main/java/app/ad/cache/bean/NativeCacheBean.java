/*
 * Caches one native ad. The constructor passes its arguments to CacheBean and logs the placement,
 * and createAd builds the ActualAdNative from the ad info's platform id and ad id, with a
 * CacheEventListener tied to this bean.
 */
package app.ad.cache.bean;

import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;

import java.util.UUID;

/**
 * Cache entry for a native ad; its events go through a CacheEventListener bound to this bean.
 */
public class NativeCacheBean extends CacheBean<ActualAdNative> {

    public NativeCacheBean(Context context, long sessionId, String groupId, String placementId, OptAdInfoInner adInfo, UUID requestId, AdRequestMarker callback) {
        super(context, sessionId, groupId, placementId, adInfo, requestId, callback);
        AdLog.d("NativeCacheBean 加载原生缓存 placementId = " + placementId);
    }

    @Override
    public ActualAdNative createAd(OptAdInfoInner adInfo) {
        // Each call makes a new listener, and every one is bound to this same bean; no other field
        // of adInfo is read here.
        return new ActualAdNative(adInfo.getPlatformId(), adInfo.getAdId(), new CacheEventListener(this));
    }
}
