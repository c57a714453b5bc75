/*
 * Per-placement handle for a rewarded interstitial. Loading, auto-reload control and completion
 * checks go to the shared OptRewardInterstitialLoaderMgr by placement id, while show and isReady
 * read the shared OptRewardInterstitialCacheMgr. show takes the first available cached entry,
 * shows it and removes it from the cache. The entry is kept in usingCacheBean so that destroy can
 * release the shown ad along with the placement's loader.
 */
package com.jalvator.ads.optAdMgr.rewardinterstitial;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optBean.biz.cache.RewardedInterstitialCacheBean;

public class OptRewardInterstitialMgr {

    private String placementId;
    /**
     * Replaced on each show call and null when no cached entry was available; destroy clears it.
     */
    private RewardedInterstitialCacheBean usingCacheBean;

    public OptRewardInterstitialMgr(String placementId) {
        this.placementId = placementId;
    }

    public void load(boolean autoReload, OptAdLoadListener loadListener) {
        OptRewardInterstitialLoaderMgr.getInstance().load(placementId, autoReload, loadListener);
    }

    public void stopAutoLoad() {
        OptRewardInterstitialLoaderMgr.getInstance().stopAutoLoad(placementId);
    }

    public void shouldShow(String extra) {
        AdEventUtil.onShouldShowEvent(placementId, extra, 6);
    }

    public void show(Activity activity, String extra, OptAdShowListener loadListener) {
        usingCacheBean = OptRewardInterstitialCacheMgr.getInstance().getAvailableFirstCache(placementId);
        if (usingCacheBean != null) {
            usingCacheBean.showAd(activity, extra, loadListener);
            // Removing the entry right after showAd means a later show or isReady call will not
            // get the same entry.
            OptRewardInterstitialCacheMgr.getInstance().removeCache(usingCacheBean);
        } else {
            if (loadListener != null) {
                loadListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            }
        }
    }

    /**
     * Unlike show, this leaves the cache untouched; it returns null when there is no entry or the
     * entry holds no actual ad.
     */
    public OptAdInfo isReady(String extra) {
        RewardedInterstitialCacheBean cacheBean = OptRewardInterstitialCacheMgr.getInstance().getAvailableFirstCache(placementId);
        if (cacheBean != null && cacheBean.getActualAd() != null) {
            return cacheBean.getActualAd().getOptAdInfo();
        }
        return null;
    }

    public void destroy() {
        OptRewardInterstitialLoaderMgr.getInstance().destroy(placementId);
        if (usingCacheBean != null && usingCacheBean.getActualAd() != null) {
            usingCacheBean.getActualAd().destroy();
        }
        usingCacheBean = null;
    }

    public boolean isLoadComplete() {
        return OptRewardInterstitialLoaderMgr.getInstance().isLoadComplete(placementId);
    }
}
