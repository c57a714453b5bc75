/*
 * Per-placement front end for interstitial ads. It forwards loading, auto-load control and load
 * state to the shared OptInterstitialLoaderMgr and shows ads taken from OptInterstitialCacheMgr.
 * show consumes the first available cached ad and remembers it, so destroy can release that ad
 * along with the placement's loader.
 */
package com.jalvator.ads.optAdMgr.interstitial;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.jalvator.ads.optBean.biz.cache.InterstitialCacheBean;

/**
 * desc 插屏广告的管理类
 */
public class OptInterstitialMgr {

    /**
     * The last ad handed out by show, kept so destroy can release it.
     */
    private InterstitialCacheBean usingCacheBean;
    private String placementId;

    public OptInterstitialMgr(String placementId) {
        this.placementId = placementId;
    }

    public void load(boolean isAutoLoad, OptAdLoadListener loadListener) {
        OptInterstitialLoaderMgr.getInstance().load(placementId, isAutoLoad, loadListener);
    }

    public void stopAutoLoad() {
        OptInterstitialLoaderMgr.getInstance().stopAutoLoad(placementId);
    }

    public void shouldShow(String shouldShowFrom) {
        AdEventUtil.onShouldShowEvent(placementId ,shouldShowFrom ,2);
    }

    public IRenderView show(Activity activity, String showFrom, boolean isAutoShow, OptAdShowListener showListener) {
        // Overwrites any earlier shown ad, so destroy only reaches the most recent one.
        usingCacheBean = OptInterstitialCacheMgr.getInstance().getAvailableFirstCache(placementId);
        // 只要展示了就直接移除
        IRenderView result = null;
        if (usingCacheBean != null) {
            result = usingCacheBean.showInterstitialAd(activity, showFrom, isAutoShow, showListener);
            // The ad is removed right after the show call, whatever that call returned, so a later
            // show does not receive the same cached ad.
            OptInterstitialCacheMgr.getInstance().removeCache(usingCacheBean);
        } else if (showListener != null) {
            // 没有广告
            showListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
        }
        // Null when the cache was empty; in that case the listener, if given, has already received
        // ERROR_SHOW_ERROR_NO_AD.
        return result;
    }

    public OptAdInfo isReady(String showFrom) {
        // Peeks without removing, so a following show can still take this entry.
        InterstitialCacheBean cacheBean = OptInterstitialCacheMgr.getInstance().getAvailableFirstCache(placementId);
        if (cacheBean != null && cacheBean.getActualAd() != null) {
            return cacheBean.getActualAd().getOptAdInfo();
        }

        return null;
    }

    public void destroy() {
        OptInterstitialLoaderMgr.getInstance().destroy(placementId);

        if (usingCacheBean != null && usingCacheBean.getActualAd() != null) {
            usingCacheBean.getActualAd().destroy();
        }
        usingCacheBean = null;
    }

    public boolean isLoadComplete() {
        return OptInterstitialLoaderMgr.getInstance().isLoadComplete(placementId);
    }
}
