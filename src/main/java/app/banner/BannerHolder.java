/*
 * Gives one banner placement, with its banner type, a facade over the banner loader and cache
 * singletons. load hands off to BannerLoaderManager, whose callback registers a loader under the
 * placement id in the shared loaders map read by isReady, release and destroy. showBanner takes a
 * cached bean from BannerCacheManager, renders it into the container, reports the show and removes
 * the bean; with no bean it reports a failure and hands the listener to the pool. Holders with the
 * same placement id share one loader entry.
 */
package app.banner;

import app.ad.cache.bean.BannerCacheBean;
import app.ad.cache.bean.CacheBean;
import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;
import com.jalvator.ads.optConfig.OptConfigConstants;

import android.view.ViewGroup;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

public class BannerHolder {
    public String placementId;
    public OptBannerType bannerType;
    public BannerCacheBean ad;

    public BannerHolder(String placementId, OptBannerType bannerType) {
        this.placementId = placementId;
        this.bannerType = bannerType;
        // Every new holder stores both singletons in OptAdSdk's static fields; later holders write
        // the same instances again.
        OptAdSdk.optBannerLoaderMgr = BannerLoaderManager.getInstance();
        OptAdSdk.optBannerCacheMgr = BannerCacheManager.getInstance();
    }

    public void load(boolean showOnLoad, OptAdLoadListener listener) {
        BannerLoaderManager.getInstance().load(placementId, showOnLoad, listener);

    }


    public void destroy() {
        // With the entry gone, isReady returns false until a later load registers a new loader.
        Loadable loadable = BannerLoaderManager.getInstance().loaders.remove(placementId);
        if (loadable != null) {
            ((AdCachePoolManager) loadable).stopWork();
        }
        if (ad != null && ad.actualAd != null) {
            ((ActualAdBanner) ad.actualAd).destroy();
        }
        // Cleared so a second destroy call does not destroy the same shown banner again.
        ad = null;
    }

    public boolean isReady() {
        Loadable loadable = BannerLoaderManager.getInstance().loaders.get(placementId);
        // No entry means the placement was never loaded or was destroyed or released.
        return loadable == null ? false : loadable.isIdle();
    }

    /**
     * Unlike destroy, this calls release on the loader and leaves the last shown banner in ad
     * untouched.
     */
    public void release() {
        Loadable loadable = BannerLoaderManager.getInstance().loaders.remove(placementId);
        if (loadable != null) {
            loadable.release();
        }
    }


    public OptAdInfo getInfo(String placementId) {
        OptAdInfo optAdInfo = null;
        // Uses the holder's placement id, not the parameter; null comes back when the pool has no
        // bean or the bean has no ad object.
        CacheBean ad = BannerCacheManager.getInstance().acquire(this.placementId);
        if (ad != null && ad.actualAd != null) {
            optAdInfo = ((ActualAdBanner) ad.actualAd).getOptAdInfo();
        }
        return optAdInfo;
    }

    public IRenderView showBanner(ViewGroup containerView, int layoutId, String positionId, OptAdRenderShowListener showAdShowListener) {
        // The acquired bean stays in ad so destroy can later destroy the shown banner.
        ad = BannerCacheManager.getInstance().acquire(placementId);
        IRenderView renderView = null;
        if (ad != null) {
            ((ActualAdBanner) ad.actualAd).setPositionId(positionId);

            // The position id is set first so the rendered banner carries it; a null render view
            // counts as a failed show and is returned as null.
            renderView = ((ActualAdBanner) ad.actualAd).showBanner(containerView, layoutId, showAdShowListener);

            boolean b = false;
            if (renderView != null) {
                b = true;
            }
            // Unlike app open ads, the ad type comes from adInfo, so the show event is skipped
            // when adInfo is null.
            if (ad.adInfo != null) {
                AdEventUtil.onManagerShow(ad.sessionId, ad.groupId, ad.placementId, ad.adInfo.getControllerDataAdType(), ad.requestId, ad.adInfo, positionId, b);
            }

            // The bean leaves the pool even when rendering returned null.
            BannerCacheManager.getInstance().remove(ad);
        } else {
            if (showAdShowListener != null) {
                showAdShowListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
                // The listener is handed to the pool for this placement only after its failure
                // callback has fired.
                BannerCacheManager.getInstance().addListener(placementId, showAdShowListener);
            }
        }
        return renderView;
    }

    public IRenderView showBannerDefault(ViewGroup containerView, String positionId, OptAdRenderShowListener showAdShowListener) {
        // Same as showBanner, with the default banner background colour.
        return showBanner(containerView, OptConfigConstants.DEF_BANNER_BG_COLOR, positionId, showAdShowListener);
    }
}
