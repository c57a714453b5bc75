/*
 * Manages one native-ad placement from loading through showing to teardown, using singletons that
 * every holder shares. The constructor publishes the native loader manager and cache to OptAdSdk.
 * load asks NativeLoaderManager to fetch the placement's config, and its callback creates or
 * reuses the placement's loader in the manager's loaders map. show takes an entry from
 * NativeCache, renders it, logs the show and removes the entry. destroy and release both drop the
 * placement's loader from the shared map, so the next load has to create a new one.
 */
package ad.nativeload;

import app.ad.cache.bean.NativeCacheBean;
import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;

import android.view.ViewGroup;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

public class NativeAdHolder {
    public String placementId;
    public NativeCacheBean ad;

    /**
     * Each new holder assigns the same two singletons to OptAdSdk again, so building several
     * holders leaves those fields unchanged.
     */
    public NativeAdHolder(String placementId) {
        this.placementId = placementId;
        OptAdSdk.optNativeLoaderMgr = NativeLoaderManager.getInstance();
        OptAdSdk.optNativeCacheMgr = NativeCache.getInstance();
    }

    public void load(boolean preload, OptAdLoadListener listener) {
        NativeLoaderManager.getInstance().loadController(placementId, preload, listener);
    }

    /**
     * This is false until a config load has succeeded and put a loader in the map; after that, the
     * loader's isIdle decides.
     */
    public boolean isReady() {
        Loadable loadable = NativeLoaderManager.getInstance().loaders.get(placementId);
        if (loadable == null) {
            return false;
        }
        return loadable.isIdle();
    }

    /**
     * The count is taken for this holder's placementId; posId does not enter into it.
     */
    public int getCacheCount(String posId) {
        return NativeCache.getInstance().countAvailable(placementId);
    }

    /**
     * Unlike show, this reads the entry that acquire returns and does not remove it from the
     * cache.
     */
    public OptAdInfo getAdInfo(String posId) {
        NativeCacheBean ad = NativeCache.getInstance().acquire(this.placementId);
        if (ad != null && ad.actualAd != null) {
            return ((ActualAdNative) ad.actualAd).getOptAdInfo();
        }
        return null;
    }

    /**
     * Returns the render view, or null when the cache has no ad or showNative returns null.
     */
    public IRenderView show(ViewGroup container, String posId, int layoutId, OptAdRenderShowListener listener) {
        this.ad = NativeCache.getInstance().acquire(placementId);
        IRenderView renderView = null;
        if (this.ad != null) {
            ((ActualAdNative) ad.actualAd).setPositionId(posId);
            renderView = ((ActualAdNative) ad.actualAd).showNative(container, layoutId, listener);
            // The show event is logged in both cases, with result true only when showNative
            // produced a view.
            boolean result = renderView != null;
            AdEventUtil.onManagerShow(ad.sessionId, ad.groupId, ad.placementId, 3, ad.requestId, ad.adInfo, posId, result);
            // The entry leaves the cache whatever the result, but this.ad still refers to it so
            // that destroy can destroy the ad later.
            NativeCache.getInstance().remove(this.ad);
        } else {
            if (listener != null) {
                // After the failure callback, the same listener is also registered with the cache
                // under this placement.
                listener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
                NativeCache.getInstance().addListener(placementId, listener);
            }
        }
        return renderView;
    }

    /**
     * The cast requires the placement's loader to be an AdCachePoolManager.
     */
    public void destroy() {
        Loadable loadable = NativeLoaderManager.getInstance().loaders.remove(placementId);
        if (loadable != null) {
            ((AdCachePoolManager) loadable).stopWork();
        }
        // Only the ad taken by the most recent show is destroyed; ads still in the cache are
        // untouched.
        if (ad != null && ad.actualAd != null) {
            ((ActualAdNative) ad.actualAd).destroy();
        }
        ad = null;
    }

    /**
     * Unlike destroy, this calls release on the loader and leaves this.ad and its ad alone.
     */
    public void release() {
        Loadable loadable = NativeLoaderManager.getInstance().loaders.remove(placementId);
        if (loadable != null) {
            loadable.release();
        }
    }
}
