/*
 * Per-placement front for rewarded interstitial ads, built on the two singletons. Loading and
 * readiness go through RewardLoaderManager's loader map, while show and getAdInfo take beans from
 * RewardCacheManager. A shown bean is removed from the pool but kept in cacheBean until destroy.
 * stop and destroy both remove the placement's loader from the shared map, so a later load builds
 * a new one.
 */
package app.ad.cache.reward;

import app.ad.cache.bean.RewardCacheBean;
import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optActualAd.ad.ActualAdRewardedInterstitial;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

public class RewardPlacement {

    public String placementId;
    public RewardCacheBean cacheBean;

    public RewardPlacement(String placementId) {
        this.placementId = placementId;
        // Every construction registers the same two singletons on static OptAdSdk fields, so all
        // placements share them.
        OptAdSdk.optRewardInterstitialLoaderMgr = RewardLoaderManager.getInstance();
        OptAdSdk.optRewardInterstitialCacheMgr = RewardCacheManager.getInstance();
    }

    /**
     * 加载广告
     */
    public void load(boolean loadOnly, OptAdLoadListener listener) {
        RewardLoaderManager.getInstance().loadAd(placementId, loadOnly, listener);
    }

    /**
     * 释放自己
     */
    public void stop() {
        // 停止loader
        Loadable loader = RewardLoaderManager.getInstance().loaderMap.remove(placementId);
        if (loader != null) {
            loader.release();
        }
    }

    /**
     * 获取下一个广告的广告信息
     */
    public OptAdInfo getAdInfo(String placementId) {
        // Returns the info of the bean the pool hands out for this placement. It returns null when
        // there is no bean or the bean has no ad.
        RewardCacheBean bean = RewardCacheManager.getInstance().acquire(this.placementId);
        if (bean != null && bean.actualAd != null) {
            return ((ActualAdRewardedInterstitial) bean.actualAd).getOptAdInfo();
        }
        return null;
    }

    /**
     * 获取缓存
     */
    public void show(final Activity activity, String positionId, final OptAdShowListener cb) {
        // Kept in a field so destroy can later destroy the ad that was shown last.
        cacheBean = RewardCacheManager.getInstance().acquire(this.placementId);
        if (cacheBean != null) {
            ActualAdRewardedInterstitial actualAd = (ActualAdRewardedInterstitial) cacheBean.actualAd;
            actualAd.setPositionId(positionId);
            // 显示广告
            boolean isShow = actualAd.show(activity, cb);
            // The show event records isShow, so a failed show is still logged. The bean is then
            // removed from the pool whether or not the show succeeded.
            AdEventUtil.onManagerShow(cacheBean.sessionId,cacheBean.groupId,cacheBean.placementId,6,
                    cacheBean.requestId,cacheBean.adInfo,positionId,isShow);
            // 删除广告
            RewardCacheManager.getInstance().remove(cacheBean);
        } else {
            // Without a bean, the listener gets a no-ad show error with null ad info. With a null
            // listener, nothing is reported.
            if (cb != null) {
                cb.onAdShowFailed(null,new OptAdError(
                        OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(),0,
                        OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()
                ));
            }
        }
    }


    /**
     * 是否准备好了
     */
    public boolean isReady() {
        Loadable loadable = RewardLoaderManager.getInstance().loaderMap.get(placementId);
        // False when no loader exists for this placement, for example before the first config load
        // completes or after stop.
        return loadable == null ? false : loadable.isIdle();
    }

    /**
     * Unlike stop, this stops the loader's work and destroys the last shown ad. The loader must
     * be an AdCachePoolManager.
     */
    public void destroy() {
        // 停止loader
        Loadable loader = RewardLoaderManager.getInstance().loaderMap.remove(placementId);
        // The cast throws ClassCastException for any loader that is not an AdCachePoolManager.
        if (loader != null) {
            ((AdCachePoolManager) loader).stopWork();
        }
        // 停止展示的广告
        if (cacheBean != null && cacheBean.actualAd != null) {
            ((ActualAdRewardedInterstitial) cacheBean.actualAd).destroy();
        }
        // Clearing the field keeps a second destroy from destroying the same ad again.
        cacheBean = null;
    }
}
