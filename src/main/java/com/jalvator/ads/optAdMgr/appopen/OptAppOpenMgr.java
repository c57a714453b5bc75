/*
 * Per-placement facade for app-open ads: load, stopAutoLoad and isLoadComplete forward to
 * OptAppOpenLoaderMgr, while show and isReady read the first available ad from OptAppOpenCacheMgr.
 * show takes that ad out of the cache and keeps it in usingCacheBean so destroy can release it.
 */
package com.jalvator.ads.optAdMgr.appopen;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optBean.biz.cache.AppOpenCacheBean;

public class OptAppOpenMgr {
    private String placementId;
    /**
     * Last ad handed to show; it has already left the cache, so this field is how destroy reaches
     * it.
     */
    private AppOpenCacheBean usingCacheBean;

    public OptAppOpenMgr(String placementId){
        this.placementId = placementId;
    }

    public void load(boolean autoLoad, OptAdLoadListener loadListener){
        OptAppOpenLoaderMgr.getInstance().load(placementId, autoLoad,loadListener);
    }

    public void stopAutoLoad() {
        OptAppOpenLoaderMgr.getInstance().stopAutoLoad(placementId);
    }

    public void shouldShow(String scene){
        // Only records a should-show event for this placement and scene; no ad is checked or
        // shown.
        AdEventUtil.onShouldShowEvent(placementId, scene, 5);
    }

    public void show(Activity activity, String scene, OptAdShowListener showListener){
        usingCacheBean = OptAppOpenCacheMgr.getInstance().getAvailableFirstCache(placementId);
        if(usingCacheBean != null){
            usingCacheBean.showAd(activity,scene,showListener);
            // Removed after showing so later show or isReady calls pick the next cached ad, not
            // this one.
            OptAppOpenCacheMgr.getInstance().removeCache(usingCacheBean);
        }else{
            // 展示失败，无广告
            if(showListener != null){
                showListener.onAdShowFailed(null,
                        new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(),0,OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            }
        }
    }

    public OptAdInfo isReady(String scene){
        AppOpenCacheBean cacheBean = OptAppOpenCacheMgr.getInstance().getAvailableFirstCache(placementId);
        // Null when the cache has no available entry or the first entry has no ad attached.
        if(cacheBean == null || cacheBean.getActualAd() == null){
            return null;
        }
        return cacheBean.getActualAd().getOptAdInfo();
    }

    public void destroy() {
        OptAppOpenLoaderMgr.getInstance().destroy(placementId);
        if(usingCacheBean != null && usingCacheBean.getActualAd() != null){
            usingCacheBean.getActualAd().destroy();
        }
        usingCacheBean = null;
    }

    public boolean isLoadComplete() {
        return OptAppOpenLoaderMgr.getInstance().isLoadComplete(placementId);
    }

}
