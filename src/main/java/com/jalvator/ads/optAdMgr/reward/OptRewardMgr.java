/*
 * Per-placement front end for rewarded ads: loading, completion and teardown of the loader go
 * through OptRewardLoaderMgr, while show and isReady read OptRewardCacheMgr. show consumes the
 * first available cached ad in the given activity and keeps it for destroy.
 */
package com.jalvator.ads.optAdMgr.reward;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optBean.biz.cache.RewardedCacheBean;

public class OptRewardMgr {

    /**
     * Bean most recently taken by show, or null if that show found none; destroy releases its ad.
     */
    private RewardedCacheBean usingCacheBean;
    private String placementId;

    public OptRewardMgr(String placementId) {
        this.placementId = placementId;
    }

    public void load(boolean autoLoad, OptAdLoadListener loadListener) {
        OptRewardLoaderMgr.getInstance().load(placementId, autoLoad, loadListener);
    }

    public void stopAutoLoad() {
        OptRewardLoaderMgr.getInstance().stopAutoLoad(placementId);
    }

    public void shouldShow(String scene) {
        // 4: rewarded ad type
        AdEventUtil.onShouldShowEvent(placementId, scene, 4);
    }

    public void show(Activity activity, final String scene, OptAdShowListener showListener) {
        RewardedCacheBean targetObject = OptRewardCacheMgr.getInstance().getAvailableFirstCache(placementId);
        usingCacheBean = targetObject;
        if (targetObject != null) {
            targetObject.showAd(activity, scene, showListener);
            // Removed after showing, so a later show or isReady cannot return the same ad.
            OptRewardCacheMgr.getInstance().removeCache(usingCacheBean);
        } else {
            if (showListener != null) {
                // With no cached ad, only the no-ad failure is reported; no listener is handed to
                // the cache manager, unlike the native show.
                showListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            }
        }
    }

    public OptAdInfo isReady(String scene) {
        // Only peeks: the bean stays cached, and a bean without an actual ad counts as not ready.
        RewardedCacheBean targetObject = OptRewardCacheMgr.getInstance().getAvailableFirstCache(placementId);
        if (targetObject != null && targetObject.getActualAd() != null) {
            return targetObject.getActualAd().getOptAdInfo();
        }
        return null;
    }

    public void destroy() {
        OptRewardLoaderMgr.getInstance().destroy(placementId);
        if (usingCacheBean != null && usingCacheBean.getActualAd() != null) {
            // Only the ad from the latest show is released here, since each show overwrites
            // usingCacheBean.
            usingCacheBean.getActualAd().destroy();
        }
        usingCacheBean = null;
    }

    public boolean isLoadComplete() {
        return OptRewardLoaderMgr.getInstance().isLoadComplete(placementId);
    }


}
