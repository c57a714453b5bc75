/*
 * Gives one app open placement a facade over the loader and cache singletons. load hands off to
 * AppOpenLoaderManager, whose callback registers a loader under the placement id in the shared
 * loaders map that isReady, release and destroy read. show takes a cached bean from
 * AppOpenCacheManager, displays it, reports the show and drops the bean from the pool. Holders
 * with the same placement id share one loader entry, so destroying or releasing one affects the
 * others.
 */
package app.appopen;

import app.ad.cache.bean.AppOpenCacheBean;
import app.ad.cache.bean.CacheBean;
import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

public class AppOpenHolder {
    public String placementId;
    public AppOpenCacheBean ad;

    public AppOpenHolder(String placementId) {
        this.placementId = placementId;
        // Every new holder stores both singletons in OptAdSdk's static fields; later holders write
        // the same instances again.
        OptAdSdk.optAppOpenLoaderMgr = AppOpenLoaderManager.getInstance();
        OptAdSdk.optAppOpenCacheMgr = AppOpenCacheManager.getInstance();
    }

    public void load(boolean showOnLoad, OptAdLoadListener listener) {
        AppOpenLoaderManager.getInstance().load(placementId, showOnLoad, listener);
    }

    public void destroy() {
        // With the entry gone, isReady returns false until a later load registers a new loader.
        Loadable loadable = AppOpenLoaderManager.getInstance().loaders.remove(placementId);
        if (loadable != null) {
            ((AdCachePoolManager) loadable).stopWork();
        }

        if (ad != null && ad.actualAd != null) {
            ((ActualAdAppOpen) ad.actualAd).destroy();
        }
        // Cleared so a second destroy call does not destroy the same shown ad again.
        ad = null;
    }

    public boolean isReady() {
        Loadable loadable = AppOpenLoaderManager.getInstance().loaders.get(placementId);
        return loadable == null ? false : loadable.isIdle();
    }

    /**
     * Unlike destroy, this calls release on the loader and leaves the last shown ad in ad
     * untouched.
     */
    public void release() {
        Loadable loadable = AppOpenLoaderManager.getInstance().loaders.remove(placementId);
        if (loadable != null) {
            loadable.release();
        }
    }


    public OptAdInfo getInfo(String placementId) {
        OptAdInfo optAdInfo = null;
        // Reads the pool with the holder's placement id, not the parameter; null comes back when
        // there is no bean or the bean has no ad object.
        CacheBean ad = AppOpenCacheManager.getInstance().acquire(this.placementId);
        if (ad != null && ad.actualAd != null) {
            optAdInfo = ((ActualAdAppOpen) ad.actualAd).getOptAdInfo();
        }
        return optAdInfo;
    }


    public void show(Activity activity, String positionId, OptAdShowListener showAdShowListener) {
        // The acquired bean stays in ad so destroy can later destroy the shown ad.
        ad = AppOpenCacheManager.getInstance().acquire(placementId);
        if (ad != null) {
            ((ActualAdAppOpen) ad.actualAd).setPositionId(positionId);

            // The position id is set before showAd so the shown ad carries it; b records whether
            // showAd reported success and goes into the show event.
            boolean b = ((ActualAdAppOpen) ad.actualAd).showAd(activity, showAdShowListener);

            // 5 is the ad type reported for app open ads
            AdEventUtil.onManagerShow(ad.sessionId, ad.groupId, ad.placementId, 5, ad.requestId, ad.adInfo, positionId, b);

            // The bean leaves the pool whether showAd succeeded or not.
            AppOpenCacheManager.getInstance().remove(ad);
        } else {
            if (showAdShowListener != null) {
                showAdShowListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            }
        }
    }
}
