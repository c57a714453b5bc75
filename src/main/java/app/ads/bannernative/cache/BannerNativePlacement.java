/*
 * Runs the lifecycle of one banner or native placement. load delegates to the shared loader
 * manager, while isReady, stop and destroy look up or drop the placement's entry in that manager's
 * loaderMap. show takes a ready holder from the shared cache pool, renders it as a banner or
 * native view, logs the show and removes the holder from the pool. The shown holder stays in
 * adHolder so that destroy can release its ad later.
 */
package app.ads.bannernative.cache;

import app.ad.cache.bean.BannerNativeAdHolder;
import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;

import android.view.ViewGroup;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import com.jalvator.ads.optConfig.OptConfigConstants;

public class BannerNativePlacement {

	/**
	 * show sets this to the last holder it acquired, or to null when the pool had none. destroy
	 * releases its ad.
	 */
	public BannerNativeAdHolder adHolder;
	public String placementId;

	public BannerNativePlacement(String placementId) {
		this.placementId = placementId;
		// Every construction writes the shared managers onto OptAdSdk's static fields.
		OptAdSdk.optMixBannerNativeLoaderMgr = BannerNativeLoaderMgr.getInstance();
		OptAdSdk.optMixBannerNativeCacheMgr = BannerNativeCacheMgr.getInstance();
	}

	public void destroy() {
		// The cast throws if the stored loader is not an AdCachePoolManager. Unlike stop, destroy
		// calls stopWork rather than release and also destroys the shown ad.
		AdCachePoolManager cacheManager = (AdCachePoolManager) BannerNativeLoaderMgr.getInstance().loaderMap.remove(placementId);
		if (cacheManager != null) {
			cacheManager.stopWork();
		}
        if (adHolder != null) {
			if (adHolder.actualAd != null) {
				adHolder.actualAd.destroy();
			}
		}
		adHolder = null;
	}

    public void load(boolean forceLoad, OptAdLoadListener loadListener) {
        BannerNativeLoaderMgr.getInstance().loadAd(placementId, forceLoad, loadListener);
    }

	public boolean isReady() {
		Loadable cacheManager = BannerNativeLoaderMgr.getInstance().loaderMap.get(placementId);
		if (cacheManager == null) {
			return false;
		}
		// Returns false when no loader exists yet, for example before the first successful
		// onLoaded or after stop or destroy. Otherwise it returns whatever the loader's isIdle
		// reports.
		return cacheManager.isIdle();
	}

	public void stop() {
		Loadable loadable = BannerNativeLoaderMgr.getInstance().loaderMap.remove(placementId);
		if (loadable != null) {
			loadable.release();
		}
	}

	public OptAdInfo getAdInfo(String showPositionId) {
		// Reads the info without calling remove on the pool and without touching adHolder, unlike
		// show. showPositionId is unused.
		BannerNativeAdHolder adHolder = BannerNativeCacheMgr.getInstance().acquire(placementId);
		if (adHolder != null && adHolder.actualAd != null) {
			return adHolder.actualAd.getOptAdInfo();
		}
		return null;
	}

	public IRenderView showDefault(ViewGroup parentView, String showPositionId, int layoutId, OptAdRenderShowListener showListener) {
		// Passes the SDK's default banner background colour as bannerStyle.
		return show(parentView, showPositionId, OptConfigConstants.DEF_BANNER_BG_COLOR, layoutId, showListener);
	}

	public IRenderView show(ViewGroup parentView, String showPositionId, int bannerStyle, int layoutId, OptAdRenderShowListener showListener) {
		IRenderView view = null;
		adHolder = BannerNativeCacheMgr.getInstance().acquire(placementId);
		if (adHolder != null) {
			// An ad of neither type leaves view null, but it is still logged and removed from the
			// pool.
			if (adHolder.actualAd instanceof ActualAdBanner) {
				((ActualAdBanner) adHolder.actualAd).setPositionId(showPositionId);
				view = ((ActualAdBanner) adHolder.actualAd).showBanner(parentView, bannerStyle, showListener);
			} else if (adHolder.actualAd instanceof ActualAdNative) {
				((ActualAdNative) adHolder.actualAd).setPositionId(showPositionId);
				view = ((ActualAdNative) adHolder.actualAd).showNative(parentView, layoutId, showListener);
			}
			// The show event is logged whether or not rendering produced a view, and the last
			// argument records which.
			AdEventUtil.onManagerShow(adHolder.sessionId, adHolder.groupId, adHolder.placementId, 7, adHolder.requestId, adHolder.adInfo, showPositionId, view != null);
			// The holder leaves the pool here, but adHolder still refers to it for destroy.
			BannerNativeCacheMgr.getInstance().remove(adHolder);
		} else {
			if (showListener != null) {
				// With no ad ready, the listener is told at once and is then registered with the
				// pool under this placement. With a null listener nothing happens and null is
				// returned.
				showListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
				BannerNativeCacheMgr.getInstance().addListener(placementId, showListener);
			}
		}
		return view;
	}
}
