/*
 * Runs the lifecycle of one interstitial placement. load goes through InterstitialLoaderMgr, and
 * isReady, stop and destroy work on that manager's loaderMap entry for this placement. show takes
 * a cached bean from InterstitialCacheMgr, shows it as an ActualAdInterstitial on the given
 * activity, logs the show and removes the bean from the pool. The shown bean stays in adHolder
 * until destroy.
 */
package app.ads.interstitial.cache;

import app.ad.cache.bean.InterstitialCacheBean;
import app.ads.loader.AdCachePoolManager;
import app.ads.loader.Loadable;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

public class InterstitialPlacement {
	public String placementId;
	/**
	 * show assigns this, and it is null when the pool had nothing. destroy releases its ad and
	 * clears the field.
	 */
	public InterstitialCacheBean adHolder;

	public InterstitialPlacement(String placementId) {
		this.placementId = placementId;
		OptAdSdk.optInterstitialLoaderMgr = InterstitialLoaderMgr.getInstance();
		// Constructing any placement publishes the shared managers on OptAdSdk's static fields.
		OptAdSdk.optInterstitialCacheMgr = InterstitialCacheMgr.getInstance();
	}

	public void destroy() {
		// The cast throws unless the stored loader is an AdCachePoolManager. destroy also stops
		// its work and destroys the last shown ad, whereas stop only releases the loader.
		AdCachePoolManager cacheManager = (AdCachePoolManager) InterstitialLoaderMgr.getInstance().loaderMap.remove(placementId);
		if (cacheManager != null) {
			cacheManager.stopWork();
		}
		if (adHolder != null) {
			if (adHolder.actualAd != null) {
				((ActualAdInterstitial) adHolder.actualAd).destroy();
			}
		}
		adHolder = null;
	}

	public void load(boolean forceLoad, OptAdLoadListener loadListener) {
		InterstitialLoaderMgr.getInstance().loadAd(placementId, forceLoad, loadListener);
	}

	public boolean isReady() {
		Loadable cacheManager = InterstitialLoaderMgr.getInstance().loaderMap.get(placementId);
		if (cacheManager == null) {
			return false;
		}
		// Returns false until a loader has been created for this placement, and again after stop
		// or destroy.
		return cacheManager.isIdle();
	}

	public void stop() {
		Loadable loadable = InterstitialLoaderMgr.getInstance().loaderMap.remove(placementId);
		if (loadable != null) {
			loadable.release();
		}
	}

	public OptAdInfo getAdInfo(String showPositionId) {
		// Unlike show, this leaves adHolder alone and calls no remove. showPositionId is unused.
		InterstitialCacheBean cacheBean = InterstitialCacheMgr.getInstance().acquire(placementId);
		if (cacheBean != null && cacheBean.actualAd != null) {
			return ((ActualAdInterstitial) cacheBean.actualAd).getOptAdInfo();
		}
		return null;
	}

	public IRenderView show(Activity activity, String showPositionId, boolean immersive, OptAdShowListener showListener) {
		IRenderView view = null;
		// The bean's actualAd is cast to ActualAdInterstitial, which throws if it has another
		// type.
		adHolder = InterstitialCacheMgr.getInstance().acquire(placementId);
		if (adHolder != null) {
			((ActualAdInterstitial) adHolder.actualAd).setPositionId(showPositionId);
			view = ((ActualAdInterstitial) adHolder.actualAd).showInterstitial(activity, immersive, showListener);
			// Logged even when showInterstitial returns null, and the final flag records whether a
			// view came back.
			AdEventUtil.onManagerShow(adHolder.sessionId, adHolder.groupId, adHolder.placementId, 2, adHolder.requestId, adHolder.adInfo, showPositionId, view != null);
			InterstitialCacheMgr.getInstance().remove(adHolder);
		} else {
			if (showListener != null) {
				// Without a cached ad, only the listener is notified, and unlike the banner
				// placement it is not registered with the pool.
				showListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
			}
		}
		return view;
	}
}
