/*
 * Holds one banner ad instance as a cache entry. The base constructor creates an ActualAdBanner
 * wired to the banner listener, which adds refresh notifications to the usual load and show
 * callbacks. showAd places the banner into a caller-supplied container and reports a show event
 * typed from the configuration. It returns the banner as a render view, or null when showing
 * failed. The configured banner size is copied into a field so callers can read it without
 * touching the instance.
 */
package com.jalvator.ads.optBean.biz.cache;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

public class BannerCacheBean extends BaseCacheBean<ActualAdBanner> {

    /**
     * Stays -1 when no configuration was passed; otherwise it mirrors the configured size read in
     * the constructor.
     */
    private int bannerSize = -1;

    public BannerCacheBean(Context context, long strategyId, String country, String placementId, OptAdInfoInner optAdInfoInner, UUID uuid, AdCacheBeanListener adCacheBeanListener) {
        super(context, strategyId, country, placementId, optAdInfoInner, uuid, adCacheBeanListener);
        if (optAdInfoInner != null) {
            bannerSize = optAdInfoInner.getBannerSize();
        }
        AdLog.d("BannerCacheBean 加载banner缓存 placementId = " + placementId);
    }

    public IRenderView showAd(ViewGroup container, int containerWidth, String positionId, OptAdShowListener listener) {
        getActualAd().setPositionId(positionId);
        // A null result marks a failed show. It is returned to the caller and also becomes the
        // success flag of the event below.
        ActualAdBanner success = getActualAd().showBanner(container, containerWidth, listener);
        // The show event is skipped without configuration, because the ad type comes from it.
        if (optAdInfoInner != null) {
            AdEventUtil.onManagerShow(strategyId, country, placementId, optAdInfoInner.getControllerDataAdType(), uuid, optAdInfoInner, positionId, success != null);
        }
        return success;
    }

    @Override
    protected ActualAdBanner initActualAd(OptAdInfoInner optAdInfoInner) {
        return new ActualAdBanner(optAdInfoInner.getPlatformId(), optAdInfoInner.getAdId(), optAdInfoInner.getBannerSize(), getAdBannerEventListener());
    }

    public int getBannerSize() {
        return bannerSize;
    }
}
