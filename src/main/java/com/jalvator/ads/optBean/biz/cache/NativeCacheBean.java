/*
 * Caches one native ad for a placement, with initActualAd supplying the ad object to the base
 * class. showAd later renders it into a parent view and logs the attempt to the statistics layer.
 */
package com.jalvator.ads.optBean.biz.cache;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.UUID;

public class NativeCacheBean extends BaseCacheBean<ActualAdNative> {

    public NativeCacheBean(Context context, long strategyId, String country, String placementId, OptAdInfoInner optAdInfoInner, UUID errUUid, AdCacheBeanListener listener) {
        super(context, strategyId, country, placementId, optAdInfoInner, errUUid, listener);
        AdLog.d("NativeCacheBean 加载原生缓存 placementId = " + placementId);
    }

    @Override
    protected ActualAdNative initActualAd(OptAdInfoInner data) {
        return new ActualAdNative(data.getPlatformId(), data.getAdId(), getListener());
    }

    /**
     * Sets the position id before showNative so the ad carries it while rendering. The native ad
     * returned by showNative is itself handed back as the render view, and a null return is logged
     * as a failed show with the constant 3.
     */
    public IRenderView showAd(ViewGroup parent, String positionId, int layoutId, OptAdShowListener listener) {
        getActualAd().setPositionId(positionId);
        ActualAdNative actualAd = getActualAd().showNative(parent, layoutId, listener);
        AdEventUtil.onManagerShow(strategyId, country, placementId, 3, uuid, optAdInfoInner, positionId, actualAd != null);

        return actualAd;
    }
}
