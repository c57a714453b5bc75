/*
 * Per-placement front end for native ads: loading, completion and teardown of the loader go
 * through OptNativeLoaderMgr, while show and isReady read OptNativeCacheMgr. show consumes the
 * first available cached ad and keeps it for destroy.
 */
package com.jalvator.ads.optAdMgr.nativead;

import android.view.ViewGroup;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.jalvator.ads.optBean.biz.cache.NativeCacheBean;

public class OptNativeMgr {
    /**
     * Bean most recently taken by show, or null if that show found none; destroy releases its ad.
     */
    private NativeCacheBean usingCacheBean;
    private String placementId;

    public OptNativeMgr(String placementId) {
        this.placementId = placementId;
    }

    public void load(boolean autoLoad, OptAdLoadListener loadListener) {
        OptNativeLoaderMgr.getInstance().load(placementId, autoLoad, loadListener);
    }

    public void stopAutoLoad() {
        OptNativeLoaderMgr.getInstance().stopAutoLoad(placementId);
    }

    public void shouldShow(String scene) {
        // 3: native ad type
        AdEventUtil.onShouldShowEvent(placementId, scene, 3);
    }

    public IRenderView show(final ViewGroup parentView, final String scene, final int showPriority, OptAdRenderShowListener showListener) {
        NativeCacheBean targetObject = OptNativeCacheMgr.getInstance().getAvailableFirstCache(placementId);
        usingCacheBean = targetObject;
        IRenderView iRenderView = null;
        if (targetObject != null) {
            // Shows first, then removes the bean from the cache, so a later show or isReady cannot
            // pick the same ad.
            iRenderView = targetObject.showAd(parentView,scene,showPriority, showListener);
            OptNativeCacheMgr.getInstance().removeCache(usingCacheBean);
        } else {
            if (showListener != null) {
                showListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
                // With no cached ad, the caller gets the no-ad failure at once, and the listener
                // is also handed to the cache manager under this placement id.
                OptNativeCacheMgr.getInstance().addRenderShowListener(placementId, showListener);
            }
        }
        // Null when nothing was cached.
        return iRenderView;
    }

    public OptAdInfo isReady(String scene) {
        // Only peeks: unlike show, this leaves the bean in the cache, and a bean without an actual
        // ad counts as not ready.
        NativeCacheBean targetObject = OptNativeCacheMgr.getInstance().getAvailableFirstCache(placementId);
        if (targetObject != null && targetObject.getActualAd() != null) {
            return targetObject.getActualAd().getOptAdInfo();
        }
        return null;
    }

    public void destroy() {
        OptNativeLoaderMgr.getInstance().destroy(placementId);
        // Only the ad from the latest show is released here, since each show overwrites
        // usingCacheBean.
        if (usingCacheBean != null && usingCacheBean.getActualAd() != null) {
            usingCacheBean.getActualAd().destroy();
        }
        usingCacheBean = null;
    }

    public boolean isLoadComplete() {
        return OptNativeLoaderMgr.getInstance().isLoadComplete(placementId);
    }


    public int getAvailableCacheNum(String placementId) {
        return OptNativeCacheMgr.getInstance().getAvailableCacheNum(placementId);
    }

}
