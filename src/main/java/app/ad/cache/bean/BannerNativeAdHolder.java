package app.ad.cache.bean;

import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;

import java.util.UUID;

/**
 * Cache entry of the mixed banner/native pool: ad type 3 holds a native ad, any other type a
 * banner, which also forwards its refresh events.
 */
public class BannerNativeAdHolder extends CacheBean<ActualAd> {

    public BannerNativeAdHolder(Context context, long sessionId, String groupId, String placementId, OptAdInfoInner adInfo, UUID requestId, AdRequestMarker callback) {
        super(context, sessionId, groupId, placementId, adInfo, requestId, callback);
        AdLog.d("BannerNativeAdHolder 加载混合广告缓存 placementId = " + placementId);
    }

    @Override
    public ActualAd createAd(OptAdInfoInner adInfo) {
        if (adInfo.getAdType() == 3) {
            return new ActualAdNative(adInfo.getPlatformId(), adInfo.getAdId(), new CacheEventListener(this));
        }
        return new ActualAdBanner(adInfo.getPlatformId(), adInfo.getAdId(), adInfo.getBannerSize(), createBannerListener());
    }
}
