/*
 * Caches one ad for a placement whose entries may be either native or banner, with the concrete ad
 * class chosen from the ad data in initActualAd. Showing later checks which class was built, then
 * takes the banner or the native render path. The outcome is reported to the statistics layer
 * using strategy, country, placement and uuid state inherited from the base class.
 */
package com.jalvator.ads.optBean.biz.cache;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

public class MixBannerNativeCacheBean extends BaseCacheBean<ActualAd> {

    public MixBannerNativeCacheBean(Context context, long strategyId, String country, String placementId, OptAdInfoInner optAdInfoInner, UUID errUUid, AdCacheBeanListener listener) {
        super(context, strategyId, country, placementId, optAdInfoInner, errUUid, listener);
        AdLog.d("MixBannerNativeCacheBean 加载混合广告缓存 placementId = " + placementId);
    }

    /**
     * Native ads get the base listener, while banners get the banner event listener and also carry
     * the banner size from the data.
     */
    @Override
    protected ActualAd initActualAd(OptAdInfoInner data) {
        // ad type 3 is native, anything else is treated as banner
        if (data.getAdType() == 3) {
            return new ActualAdNative(data.getPlatformId(), data.getAdId(), getListener());
        }
        return new ActualAdBanner(data.getPlatformId(), data.getAdId(), data.getBannerSize(), getAdBannerEventListener());
    }

    /**
     * Returns null when the cached ad is neither a banner nor a native ad, or when rendering
     * yields nothing. The background colour is used only by banners, and layoutId only by native
     * ads.
     */
    public IRenderView showAd(ViewGroup parent, int mSdkBannerBackgroundColor, int layoutId, String positionId, OptAdShowListener showListener) {
        IRenderView iRenderView = null;
        if (getActualAd() instanceof ActualAdBanner) {
            ActualAdBanner actualAdBanner = (ActualAdBanner) getActualAd();
            actualAdBanner.setPositionId(positionId);
            iRenderView = actualAdBanner.showBanner(parent, mSdkBannerBackgroundColor, showListener);
        } else if (getActualAd() instanceof ActualAdNative) {
            ActualAdNative actualAdNative = (ActualAdNative) getActualAd();
            actualAdNative.setPositionId(positionId);
            iRenderView = actualAdNative.showNative(parent, layoutId, showListener);
        }
        // Logs the attempt with the constant 7 and a success flag that is true only when a view
        // came back.
        AdEventUtil.onManagerShow(strategyId, country, placementId, 7, uuid, optAdInfoInner, positionId, iRenderView != null);
        return iRenderView;
    }
}
