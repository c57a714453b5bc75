/*
 * Keeps one loader per banner or native placement and starts loads through the config cache.
 * loadAd asks AdConfigCache for the placement's controller and hands the next step to
 * BannerNativeConfigCallback. That callback calls createLoader and stores the result in loaderMap.
 * A single shared instance comes from getInstance.
 */
package app.ads.bannernative.cache;

import app.ads.loader.Loadable;
import app.ads.loader.fourth.FourthLoader;
import app.ads.request.AdConfigCache;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.HashMap;
import java.util.Map;

public class BannerNativeLoaderMgr {
	/**
	 * Keyed by placement id. It is a plain HashMap with no locking, and both the config callback
	 * and BannerNativePlacement read and write it.
	 */
	public Map<String, Loadable> loaderMap = new HashMap<>();

	public volatile static BannerNativeLoaderMgr instance = null;

	public static BannerNativeLoaderMgr getInstance() {
		if (instance == null) {
			synchronized (BannerNativeLoaderMgr.class) {
				if (instance == null) {
					instance = new BannerNativeLoaderMgr();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null when the config cache has no controller for the placement. Otherwise it returns
	 * a FourthLoader, since both strategy-mode branches build the same type.
	 */
	public final Loadable createLoader(String placementId) {
		Loadable result;
		Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
		ControllerData controller = AdConfigCache.getInstance().getController(context, placementId);
		if (controller == null) {
			result = null;
		} else {
			if (controller.getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
				result = new FourthLoader(placementId);
			} else {
				result = new FourthLoader(placementId);
			}
		}
		return result;
	}

	public void loadAd(String placementId, boolean forceLoad, OptAdLoadListener loadListener) {
		Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
		// The loader is only reached once the config cache calls the callback's onLoaded or
		// onFailed.
		AdConfigCache.getInstance().loadController(context, placementId, new BannerNativeConfigCallback(this, placementId, loadListener, forceLoad));
	}
}
