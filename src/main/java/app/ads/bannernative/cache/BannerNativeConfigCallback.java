/*
 * Turns the result of a controller-config request for one banner or native placement into a load.
 * On success it reuses or creates the placement's loader in the manager's shared map and starts
 * it. On failure it reports a no-config error to the caller's listener. The manager, placement id,
 * listener and force flag are captured when the callback is built, for use when it fires.
 */
package app.ads.bannernative.cache;

import app.ads.loader.Loadable;
import app.ads.request.AdConfigCache;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public class BannerNativeConfigCallback implements AdConfigCache.LoadListener {

	public final BannerNativeLoaderMgr loaderMgr;
	public final String placementId;
	public final OptAdLoadListener loadListener;
    public final boolean forceLoad;

    public BannerNativeConfigCallback(BannerNativeLoaderMgr loaderMgr, String placementId, OptAdLoadListener listener, boolean forceLoad) {
        this.loaderMgr = loaderMgr;
        this.placementId = placementId;
        loadListener = listener;
        this.forceLoad = forceLoad;
    }

    @Override
	public void onLoaded(ControllerData controllerData) {
		// controllerData itself is not read here, because createLoader looks the controller up
		// again from AdConfigCache.
		Loadable loader = loaderMgr.loaderMap.get(placementId);
		if (loader == null) {
			// Loaders are cached per placement, so later loads reuse the first one. A null from
			// createLoader means no controller was found, so nothing is stored and the listener
			// gets ERROR_LOAD_NO_CONFIG.
			loader = loaderMgr.createLoader(placementId);
			if (loader != null) {
				loaderMgr.loaderMap.put(placementId, loader);
			} else {
				if (loadListener != null) {
					loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
				}
				return;
			}
		}

		// forceLoad and the listener pass through unchanged, and the Loadable decides what they
		// mean.
		loader.load(forceLoad, loadListener);
	}

	@Override
    public void onFailed() {
        // Reports the same no-config error as the missing-loader case, so the listener cannot tell
        // the two apart.
        if (loadListener != null) {
            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
        }
    }
}
