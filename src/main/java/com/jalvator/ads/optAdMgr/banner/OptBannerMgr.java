/*
 * Per-placement facade for banner ads: load, stopAutoLoad and isLoadComplete forward to
 * OptBannerLoaderMgr, and show takes the first available ad from OptBannerCacheMgr, renders it
 * into the given container and returns its render view. The shown ad leaves the cache but stays in
 * usingCacheBean until destroy releases it.
 */
package com.jalvator.ads.optAdMgr.banner;

import android.view.ViewGroup;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.jalvator.ads.optBean.biz.cache.BannerCacheBean;
import com.jalvator.ads.optConfig.OptConfigConstants;

public class OptBannerMgr {
    private String placementId;
    /**
     * Chooses which event type code shouldShow reports.
     */
    private OptBannerType optBannerType;
    private BannerCacheBean usingCacheBean;
    public OptBannerMgr(String placementId, OptBannerType optBannerType){
        this.placementId = placementId;
        this.optBannerType = optBannerType;
    }

    public void load(boolean autoLoad, OptAdLoadListener loadListener){
        OptBannerLoaderMgr.getInstance().load(placementId, autoLoad, loadListener);
    }

    public void stopAutoLoad() {
        OptBannerLoaderMgr.getInstance().stopAutoLoad(placementId);
    }

    public void shouldShow(String scene){
        // TYPE_BANNER_320_50 reports one code; every other banner type reports another.
        if(optBannerType == OptBannerType.TYPE_BANNER_320_50){
            AdEventUtil.onShouldShowEvent(placementId, scene, 1);
        }else{
            AdEventUtil.onShouldShowEvent(placementId, scene, 8);
        }
    }

    public IRenderView show(ViewGroup container, String scene, OptAdRenderShowListener showListener){
        // Same as the four-argument show, using the default banner background color.
        return show(container, OptConfigConstants.DEF_BANNER_BG_COLOR, scene, showListener);
    }

    public IRenderView show(ViewGroup container, int bgColor, String scene, OptAdRenderShowListener showListener){
        // Stays null when no ad is cached, which is what the caller receives then.
        IRenderView renderView = null;
        usingCacheBean = OptBannerCacheMgr.getInstance().getAvailableFirstCache(placementId);
        if(usingCacheBean != null){
            renderView = usingCacheBean.showAd(container, bgColor, scene, showListener);
            // Taken out of the cache after rendering so the next show or isReady moves on to the
            // next cached ad.
            OptBannerCacheMgr.getInstance().removeCache(usingCacheBean);
        }else{
            // 展示失败，无广告
            if(showListener != null){
                showListener.onAdShowFailed(null,
                        new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(),0,OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
                // Besides reporting the failure, the listener is registered with the cache manager
                // under this placement ID.
                OptBannerCacheMgr.getInstance().addRenderShowListener(placementId, showListener);
            }
        }
        return renderView;
    }

    public OptAdInfo isReady(String scene){
        BannerCacheBean cacheBean = OptBannerCacheMgr.getInstance().getAvailableFirstCache(placementId);
        // Null for an empty cache or a first entry without an ad.
        if(cacheBean == null || cacheBean.getActualAd() == null){
            return null;
        }
        return cacheBean.getActualAd().getOptAdInfo();
    }

    public void destroy() {
        // Drops and stops the placement's loader before releasing the ad last shown here.
        OptBannerLoaderMgr.getInstance().destroy(placementId);
        if(usingCacheBean != null && usingCacheBean.getActualAd() != null){
            usingCacheBean.getActualAd().destroy();
        }
        usingCacheBean = null;
    }

    public boolean isLoadComplete() {
        return OptBannerLoaderMgr.getInstance().isLoadComplete(placementId);
    }

}
