/*
 * Manages one rewarded-ad placement from loading through showing to teardown, using singletons
 * that every holder shares. The constructor publishes the rewarded loader manager and cache to
 * OptAdSdk. load asks RewardedLoaderManager to fetch config, and its callback creates or reuses
 * the placement's loader in the shared loaders map. show takes an entry from RewardedCache, shows
 * it in the given activity, logs the outcome and removes the entry. destroy and release both take
 * the loader out of the map, so the next load creates a new one.
 */
package ad.rewardedload;

import app.ad.cache.bean.RewardedCacheBean;
import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

public class RewardedAdHolder {
    public String placementId;
    public RewardedCacheBean ad;

    /**
     * Every holder assigns the same two singletons to OptAdSdk again.
     */
    public RewardedAdHolder(String placementId) {
        this.placementId = placementId;
        OptAdSdk.optRewardLoaderMgr = RewardedLoaderManager.getInstance();
        OptAdSdk.optRewardCacheMgr = RewardedCache.getInstance();
    }

    public void load(boolean preload, OptAdLoadListener listener) {
        RewardedLoaderManager.getInstance().loadController(placementId, preload, listener);
    }

    /**
     * This is false until a successful config load has stored a loader; after that, the loader's
     * isIdle decides.
     */
    public boolean isReady() {
        Loadable loadable = RewardedLoaderManager.getInstance().loaders.get(placementId);
        if (loadable == null) {
            return false;
        }
        return loadable.isIdle();
    }

    /**
     * Reads the info of the entry that acquire returns and, unlike show, leaves it in the cache.
     */
    public OptAdInfo getAdInfo(String posId) {
        RewardedCacheBean ad = RewardedCache.getInstance().acquire(placementId);
        if (ad != null && ad.actualAd != null) {
            return ((ActualAdRewarded) ad.actualAd).getOptAdInfo();
        }
        return null;
    }

    /**
     * Nothing is returned; the outcome reaches the caller only through the listener and the logged
     * event.
     */
    public void show(Activity activity, String posId, OptAdShowListener listener) {
        this.ad = RewardedCache.getInstance().acquire(placementId);
        if (this.ad != null) {
            ((ActualAdRewarded) ad.actualAd).setPositionId(posId);
            // The logged result is the boolean that showRewarded returns.
            boolean result = ((ActualAdRewarded) ad.actualAd).showRewarded(activity, listener);
            AdEventUtil.onManagerShow(ad.sessionId, ad.groupId, ad.placementId, 4, ad.requestId, ad.adInfo, posId, result);
            // The entry is removed whatever the result, but this.ad keeps it for destroy.
            RewardedCache.getInstance().remove(this.ad);
        } else {
            if (listener != null) {
                // Unlike the native holder, no listener is registered with the cache after this
                // failure.
                listener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            }
        }
    }

    public void destroy() {
        // The cast requires the placement's loader to be an AdCachePoolManager.
        Loadable loadable = RewardedLoaderManager.getInstance().loaders.remove(placementId);
        if (loadable != null) {
            ((AdCachePoolManager) loadable).stopWork();
        }
        // Only the ad from the latest show is destroyed.
        if (ad != null && ad.actualAd != null) {
            ((ActualAdRewarded) ad.actualAd).destroy();
        }
        ad = null;
    }

    /**
     * Calls release on the loader instead of stopWork and keeps this.ad as it is.
     */
    public void release() {
        Loadable loadable = RewardedLoaderManager.getInstance().loaders.remove(placementId);
        if (loadable != null) {
            loadable.release();
        }
    }

}
