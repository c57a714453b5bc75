/*
 * Per-placement front end for mixed banner/native ads. Loading, auto-load control and load state
 * go through OptMixBannerNativeLoaderMgr, and showing takes the first available ad from
 * OptMixBannerNativeCacheMgr. show renders that ad into the caller's container and removes it from
 * the cache; when there is no ad, it reports the failure and hands the listener to the cache
 * manager. destroy stops the placement's loader and releases the last shown ad.
 */
package com.jalvator.ads.optAdMgr.mixbannernative;

import android.view.ViewGroup;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.jalvator.ads.optBean.biz.cache.MixBannerNativeCacheBean;
import com.jalvator.ads.optConfig.OptConfigConstants;

/**
 * desc 混合Banner Native的管理类
 */
public class OptMixBannerNativeMgr {
    /**
     * Set by every show call, and null when the cache was empty; destroy releases the ad it holds.
     */
    private MixBannerNativeCacheBean usingCacheBean;
    private String placementId;

    public OptMixBannerNativeMgr(String placementId) {
        this.placementId = placementId;
    }

    public void load(boolean isAutoLoad, OptAdLoadListener loadListener) {
        OptMixBannerNativeLoaderMgr.getInstance().load(placementId, isAutoLoad, loadListener);
    }

    public void stopAutoLoad() {
        OptMixBannerNativeLoaderMgr.getInstance().stopAutoLoad(placementId);
    }

    public void shouldShow(String shouldShowFrom) {
        AdEventUtil.onShouldShowEvent(placementId ,shouldShowFrom ,7);
    }

    /**
     * Same as the five-argument show, using OptConfigConstants.DEF_BANNER_BG_COLOR as the
     * background colour.
     */
    public IRenderView show(ViewGroup container, String showFrom, int reloadIntervalSec, OptAdRenderShowListener RenderShowListener) {
        return this.show(container, showFrom, OptConfigConstants.DEF_BANNER_BG_COLOR, reloadIntervalSec, RenderShowListener);
    }

    public IRenderView show(ViewGroup container, String showFrom, int bgColor, int reloadIntervalSec, OptAdRenderShowListener RenderShowListener) {
        usingCacheBean = OptMixBannerNativeCacheMgr.getInstance().getAvailableFirstCache(placementId);
        IRenderView result = null;
        if (usingCacheBean != null) {
            result = usingCacheBean.showAd(container, bgColor, reloadIntervalSec, showFrom, RenderShowListener);
            // The ad is taken out of the cache once shown, so a second show will not get the same
            // ad.
            OptMixBannerNativeCacheMgr.getInstance().removeCache(usingCacheBean);
        } else if (RenderShowListener != null) {
            RenderShowListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            // After the failure callback, the listener is handed to the cache manager under this
            // placement id.
            OptMixBannerNativeCacheMgr.getInstance().addRenderShowListener(placementId, RenderShowListener);
        }
        return result;
    }

    public OptAdInfo isReady(String showFrom) {
        // Reads without removing, so a following show can still take this entry.
        MixBannerNativeCacheBean cacheBean = OptMixBannerNativeCacheMgr.getInstance().getAvailableFirstCache(placementId);
        if (cacheBean != null && cacheBean.getActualAd() != null) {
            return cacheBean.getActualAd().getOptAdInfo();
        }
        return null;
    }

    public void destroy() {
        // Only the last shown ad is destroyed here; the loader is stopped and dropped through the
        // loader manager.
        OptMixBannerNativeLoaderMgr.getInstance().destroy(placementId);
        if (usingCacheBean != null && usingCacheBean.getActualAd() != null) {
            usingCacheBean.getActualAd().destroy();
        }
        usingCacheBean = null;
    }

    public boolean isLoadComplete() {
        return OptMixBannerNativeLoaderMgr.getInstance().isLoadComplete(placementId);
    }

}
