/*
 * Carries one interstitial load request through the asynchronous config lookup. When the
 * controller config arrives, it reuses or creates the placement's loader in
 * InterstitialLoaderMgr's map and calls load on it. When the lookup fails, it reports a no-config
 * error to the listener. All four values are fixed at construction.
 */
package app.ads.interstitial.cache;

import app.ads.loader.Loadable;
import app.ads.request.AdConfigCache;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

public class InterstitialConfigCallback implements AdConfigCache.LoadListener {

    public final InterstitialLoaderMgr loaderMgr;
	public final String placementId;
	public final OptAdLoadListener loadListener;
    public final boolean forceLoad;

    public InterstitialConfigCallback(InterstitialLoaderMgr loaderMgr, String placementId, OptAdLoadListener listener, boolean forceLoad) {
        this.loaderMgr = loaderMgr;
        this.placementId = placementId;
        loadListener = listener;
        this.forceLoad = forceLoad;
    }

    @Override
	public void onLoaded(ControllerData controllerData) {
		// controllerData is ignored, and createLoader fetches the controller from AdConfigCache by
		// itself.
		Loadable loader = loaderMgr.loaderMap.get(placementId);
		if (loader == null) {
			// createLoader returns null when the controller is missing. In that case the map stays
			// unchanged, the listener (if any) gets ERROR_LOAD_NO_CONFIG, and load is never
			// called.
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

		// An existing loader is reused as is, so only the first successful config creates one per
		// placement.
		loader.load(forceLoad, loadListener);
	}

	@Override
    public void onFailed() {
        // A failed config lookup gives the listener the same error code and message as a missing
        // controller.
        if (loadListener != null) {
            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
        }
    }
}
